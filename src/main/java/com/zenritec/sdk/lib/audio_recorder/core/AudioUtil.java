/*
 * Audio helpers of the recorder: the volume (dB) of a 16-bit little-endian PCM buffer, and taking or
 * giving back the audio focus while recording.
 */
package com.zenritec.sdk.lib.audio_recorder.core;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    public static double calculateVolume(byte[] buffer) {
        double sum = 0;
        int count = buffer.length / 2;
        for (int i = 0; i < count; i++) {
            short sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += sample * sample;
        }
        if (count == 0 || sum == 0) {
            return 0;
        }
        return 10 * Math.log10(sum / count);
    }

    public static void muteAudioFocus(Context context, boolean bMute) {
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            am.abandonAudioFocus(null);
        }
    }
}
