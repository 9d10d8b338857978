/*
 * Mirrors the Tencent COS transfer states as the SDK's own download states, so download listeners
 * receive this enum rather than the library type. The companion build function maps each
 * TransferState to the value of the same name, one to one, with no states merged or dropped.
 */
package com.zenritec.sdk.lib.cos.constant

import com.tencent.cos.xml.transfer.TransferState

/**
 * 下载状态
 */
enum class DownloadState {
    /**
     * 正在触发条件 例如等待网络
     */
    CONSTRAINED,

    /**
     * 正在等待
     */
    WAITING,

    /**
     * 正在下载
     */
    IN_PROGRESS,

    /**
     * 已暂停
     */
    PAUSED,

    /**
     * 等待继续下载
     */
    RESUMED_WAITING,

    /**
     * 下载成功
     */
    COMPLETED,

    /**
     * 已取消
     */
    CANCELED,

    /**
     * 下载失败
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
        fun build(transferState: TransferState): DownloadState {
            // The when has no else branch, so it must cover every TransferState constant. If the
            // library enum gains a state, this stops compiling until a branch is added.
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
