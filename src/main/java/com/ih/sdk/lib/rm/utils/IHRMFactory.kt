/*
 * Resolves IHBaseRM implementations by type key through IHRouter and caches each instance it
 * finds, so repeat lookups reuse that instance.
 */
package com.ih.sdk.lib.rm.utils

import android.text.TextUtils
import com.ih.sdk.lib.rm.base.IHBaseRM
import com.zenritec.sdk.lib.router.IHRouter

object IHRMFactory {

    private val rmTypeMap = HashMap<String, IHBaseRM>()

    fun getRMTypeComponent(rmType: String): IHBaseRM? {
        if (TextUtils.isEmpty(rmType)) {
            return null
        }
        var typeComponent = rmTypeMap[rmType]
        // Misses are not cached, so an unregistered type is queried from IHRouter again on every
        // call.
        if (typeComponent == null) {
            typeComponent = IHRouter.getComponent(rmType, IHBaseRM::class.java)
            if (typeComponent != null) {
                rmTypeMap[rmType] = typeComponent
            }

        }
        return typeComponent
    }
}
