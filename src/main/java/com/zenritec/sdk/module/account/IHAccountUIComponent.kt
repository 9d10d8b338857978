/*
 * Provides one lazily created shared IHAccountUIComponent, whose behaviour all comes from
 * IHBaseAccountUIComponent.
 */
package com.zenritec.sdk.module.account

import com.zenritec.sdk.module.account.base.IHBaseAccountUIComponent

class IHAccountUIComponent : IHBaseAccountUIComponent() {
    companion object {
        @Volatile
        private var instance: IHAccountUIComponent? = null
        @JvmStatic
        fun getInstance() = instance ?: synchronized(IHAccountUIComponent::class.java) {
            instance ?: IHAccountUIComponent().also { instance = it }
        }
    }
}
