/*
 * Links one action name to its module class and annotated method.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.handler.impl

import java.lang.reflect.Method

data class IHSchemaAction(val action: String, val clazz: Class<*>, val method: Method)
