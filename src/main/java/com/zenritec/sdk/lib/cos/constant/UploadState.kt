/*
 * Mirrors the Tencent COS transfer states as the SDK's own upload states, parallel to
 * DownloadState but a separate type, so upload listeners get their own enum. The companion build
 * function maps each TransferState to the value of the same name, one to one.
 */
package com.zenritec.sdk.lib.cos.constant

import com.tencent.cos.xml.transfer.TransferState

/**
 * 上传状态
 */
enum class UploadState {
    /**
     * 正在触发条件 例如等待网络
     */
    CONSTRAINED,

    /**
     * 正在等待
     */
    WAITING,

    /**
     * 正在上传
     */
    IN_PROGRESS,

    /**
     * 已暂停
     */
    PAUSED,

    /**
     * 等待继续上传
     */
    RESUMED_WAITING,

    /**
     * 上传成功
     */
    COMPLETED,

    /**
     * 已取消
     */
    CANCELED,

    /**
     * 上传失败
     */
    FAILED,

    /**
     * 未知
     */
    UNKNOWN;

    companion object {

        /**
         * 将腾讯的状态转化为自定义的状态
         *
         * @param transferState 腾讯的状态
         * @return 自定义的状态
         */
        fun build(transferState: TransferState): UploadState {
            // The when is exhaustive without an else branch, so every library state must have a
            // branch here or the code will not compile.
            return when (transferState) {
                TransferState.CONSTRAINED -> CONSTRAINED
                TransferState.WAITING -> WAITING
                TransferState.IN_PROGRESS -> IN_PROGRESS
                TransferState.PAUSED -> PAUSED
                TransferState.RESUMED_WAITING -> RESUMED_WAITING
                TransferState.COMPLETED -> COMPLETED
                TransferState.CANCELED -> CANCELED
                TransferState.FAILED -> FAILED
                TransferState.UNKNOWN -> UNKNOWN
            }
        }
    }
}
