/*
 * Exposes one JavaScript bridge action: when a web page calls show_benefit_center, the bridge runs
 * this method, which opens the benefit center through the shared IHBenefitComponent instance.
 */
package com.zenritec.sdk.module.benefit.webkit

import android.content.Context

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.module.benefit.IHBenefitComponent

/**
 * 福利相关webkit模块
 */
@WebKitModule(desc = "运营相关")
class IHWebKitBenifitModule {

    @WebKitJSMethod(action = "show_benefit_center")
    fun showBenefitCenter(context: Context) {
        IHBenefitComponent.getInstance().showBenefitCenter(context)
    }
}
