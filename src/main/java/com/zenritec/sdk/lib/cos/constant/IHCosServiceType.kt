/*
 * Names the business service type codes for homework, user content and AI as string constants.
 */
package com.zenritec.sdk.lib.cos.constant

/**
 * 业务类型（腾讯云）
 *
 */
class IHCosServiceType {

    companion object {

        /**
         * 作业
         */
        const val HOMEWORK = "1"

        /**
         * 用户生成内容
         */
        const val UGC = "2"

        /**
         * 人工智能
         */
        const val AI = "3"
    }
}
