/*
 * Public contract for turning on the audit switch and asking whether a module may show.
 */
package com.zenritec.sdk.lib.platform.prepublish

/**
 *
 *
 * 介绍：发布前审核开关相关API
 */
interface IHPublicPrePublishApi {
    /**
     * 开启审核开关功能
     */
    fun enableAuditSwitch()

    fun isCanShow(moduleName: String?): Boolean
}
