/*
 * Turns a nullable write result into a Boolean: null yields false, and true also runs block once.
 */
@file:JvmName("IHSpStorageKt")

package com.zenritec.sdk.lib.persistence.sp

/**
 * 接收者为赋值操作的执行结果，为true时执行[block]
 */
fun Boolean?.notify(block: () -> Unit): Boolean {
    return if (this == null) {
        false
    } else {
        if (this) {
            block()
        }
        return this
    }
}
