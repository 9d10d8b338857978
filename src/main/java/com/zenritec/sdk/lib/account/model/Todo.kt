/*
 * Bundles an id, a Runnable and two boolean flags; isMainThread starts as true.
 */
package com.zenritec.sdk.lib.account.model

class Todo {
    lateinit var id: String
    lateinit var runnable: Runnable
    var isLockedUpdateToken = false
    var isMainThread = true
}
