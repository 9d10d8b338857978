/*
 * Contract for looking up a component of type T registered under a string key.
 */
package com.zenritec.sdk.lib.router.component

interface IGetComponent {

    fun <T> getComponent(key: String, clazz: Class<T>): T

}
