/*
 * Class-level annotation naming an ZenriTecHostAdapter subclass; RUNTIME retention keeps it readable
 * by reflection.
 */
package com.zenritec.sdk.lib.network.core.anotation

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

/**
 * Only classes can carry it, and the value must be a subclass of ZenriTecHostAdapter.
 */
@Target(AnnotationTarget.CLASS)
@Retention(value = AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ZenriTecHost(val value: KClass<out ZenriTecHostAdapter>)
