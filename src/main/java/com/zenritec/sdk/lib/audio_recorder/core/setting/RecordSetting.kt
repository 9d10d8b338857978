/*
 * Plain mutable holder for recording options: only refText is required at construction, and every
 * other field starts at its default and can be changed later.
 */
package com.zenritec.sdk.lib.audio_recorder.core.setting

class RecordSetting(
    /**
     * 录音参考文本
     * writable
     */
    var refText: String
) {
    /**
     * 录音文件类型，默认为 wav 格式。
     */
    var audioType = "wav"
    /**
     * 音频采样率，默认为 16000
     */
    var sampleRate = 16000
    /**
     * 录音文件路径。
     */
    var recordFilePath = ""
    /**
     * 录音文件名称
     */
    var recordName = ""

    /**
     * 最大录音时长, 默认为 30
     */
    var maxDuration = 30

    /**
     * 难度等级, 默认为 8
     */
    var degreeOfDifficulty = 8


    /**
     * 是否静音音乐
     */
    var isMuteMusic = false
}
