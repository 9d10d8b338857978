/*
 * A process-wide singleton that picks an IHBaseRM implementation by type string at init and
 * forwards events to it.
 */
package com.ih.sdk.lib.rm

import android.content.Context
import com.ih.sdk.lib.rm.api.IHPublicRMApi
import com.ih.sdk.lib.rm.base.IHBaseRM
import com.ih.sdk.lib.rm.utils.IHRMFactory

class IHRMComponent : IHPublicRMApi{

    private var currentRM: IHBaseRM? = null

    companion object{

        @Volatile
        private var instance: IHRMComponent? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(IHRMComponent::class.java) {
            instance ?: IHRMComponent().also { instance = it }
        }

    }


    override fun init(context: Context, type: String) {
        // An empty or unregistered type leaves currentRM null, so later onEvent calls do nothing.
        // Call init before onEvent.
        currentRM = IHRMFactory.getRMTypeComponent(type)
        currentRM?.init(context)
    }

    override fun onEvent(data: String) {
        currentRM?.onEvent(data)
    }
}
