/*
 * Holds two mutable flags, both off by default, that change privacy dialog behaviour.
 */
package com.zenritec.sdk.module.privacy.config

class PrivacyConfig {

    /**
     * OTT平台使用本地的隐私弹框
     */
    var isOttUseLocalWebPrivacy: Boolean = false

    /**
     * 不展示二次隐私弹框
     */
    var isHideSecondPrivacyDialog: Boolean = false

}
