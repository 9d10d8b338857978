/*
 * Registers the audio WebKit module with the WebKit component on initialize, so the bridge can
 * dispatch its start_record and stop_record actions; destroy does nothing.
 */
package com.zenritec.sdk.lib.audio_recorder

import android.content.Context

import com.zenritec.sdk.lib.audio_recorder.webkit.IHWebKitAudioModule
import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.webkit.IHWebKitComponent

/**
 * Audio Recorder 组件
 */
object IHAudioRecorderComponent : IComponent {
    override fun initialize(context: Context) {
        IHWebKitComponent.getInstance().registerModule(IHWebKitAudioModule::class.java)
    }

    override fun destroy() {
    }

    override fun getComponentName(): String {
        return "IHAudioRecorderComponent"
    }
}
