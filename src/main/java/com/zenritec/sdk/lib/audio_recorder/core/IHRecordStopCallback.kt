package com.zenritec.sdk.lib.audio_recorder.core

/**
 * 录制停止
 */
interface IHRecordStopCallback {

    /**
     * 录制停止
     * @param recordFilePath 录制文件路径
     */
    fun onStopFinish(recordFilePath: String)

}
