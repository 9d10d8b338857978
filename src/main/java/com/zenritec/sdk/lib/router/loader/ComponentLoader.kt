/*
 * Loads one instance of every implementation of a component type that the class loader's
 * META-INF/services/<type name> files list (the @Component classes), as java.util.ServiceLoader does.
 */
package com.zenritec.sdk.lib.router.loader

import java.util.ServiceLoader

object ComponentLoader {

    fun <T> load(clazz: Class<T>, classLoader: ClassLoader?): List<T> {
        return ServiceLoader.load(clazz, classLoader).toList()
    }
}
