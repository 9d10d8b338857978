/*
 * Marks a class as the implementation of the component type `value`, found by the router under each of
 * `keys`; ComponentLoader reads the implementations of a type from META-INF/services/<type>.
 */
package com.zenritec.sdk.lib.auto_service_annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Component(val keys: Array<String>, val value: KClass<*>)
