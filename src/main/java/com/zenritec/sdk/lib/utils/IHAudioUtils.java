/*
 * Tells whether an audio stream is muted.
 */
package com.zenritec.sdk.lib.utils;

import android.content.Context;
import android.media.AudioManager;

public class IHAudioUtils {

    /**
     * True when the stream (an AudioManager.STREAM_* value) is at volume 0.
     */
    public static boolean isSilent(int streamType) {
        AudioManager audioManager = (AudioManager) UtilsModule.getApp().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(streamType) == 0;
    }
}
