package com.zenritec.sdk.lib.abtest.net

/**
 * 配置下发Bean
 */
data class IHABTestNetBean(
    var abtest_id: String?,
    var flow_id: String,
    var slot_id: String,
    var group_type: String,
    var name: String,
    var code: String,
    var resource: String?,
    var policy_id: String?
)
