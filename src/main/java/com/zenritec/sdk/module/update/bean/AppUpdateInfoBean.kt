package com.zenritec.sdk.module.update.bean

/**
 * 版本更新信息
 */
class AppUpdateInfoBean {

    /**
     * 最新版本号
     */
    var newest_version:String?= null

    /**
     * 升级描述
     */
    var update_text:String?= null

    /**
     * 非强制升级规则
     */
    var permissive_rule:List<Rule>?= null

    /**
     * 强制升级规则
     */
    var enforced_rule:List<Rule>?= null

    /**
     * 升级规则
     */
    class Rule{
        /**
         * 升级option
         */
        lateinit var option:String

        /**
         * 可升级版本
         */
        lateinit var version:String
    }
}
