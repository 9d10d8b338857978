/*
 * Holds a shared mutable status integer and picks the privacy language: EN when the account
 * component reports overseas, otherwise CN.
 */
package com.zenritec.sdk.module.privacy.utils

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.utils.language.IHLanguageType

object IHPrivacyUtils {

    var HUAWEI_DATA_SHARE_AGREEMENT_STATUS: Int = -1  //华为数据共享协议状态


    fun getPrivacyLanguage(): IHLanguageType {
        return if (IHAccountComponent.getInstance()
                .isOverseas()) IHLanguageType.EN else IHLanguageType.CN
    }

}
