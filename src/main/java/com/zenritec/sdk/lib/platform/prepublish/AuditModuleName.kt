/*
 * Module name strings that are passed to isOpen to check whether that entry may be shown.
 */
package com.zenritec.sdk.lib.platform.prepublish

/**
 * pre publish module name
 */
class AuditModuleName {
    companion object{
        /** 活动入口  */
        const val ACTIVITY: String = "activity"



        /** rcmd */
        const val RECOMMEND: String = "rcmd"
    }
}
