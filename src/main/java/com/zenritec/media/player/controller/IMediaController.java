/*
 * A player that keeps its settings and source across player rebuilds and reports playback state (0 idle,
 * 1 playing, 2 paused, 3 error, 4/5 seeking, 6 completed), load state, completion reasons and progress.
 */
package com.zenritec.media.player.controller;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.listener.IMediaControllerListener;

public interface IMediaController extends IMediaPlayer {

    interface OnPlaybackStateChangedListener {
        void onPlaybackStateChanged(int playbackState);
    }

    interface OnLoadStateChangedListener {
        void onLoadStateChanged(int loadState);
    }

    /** reason: 0 played to the end, 1 error, 2 stopped, 3 to 6 the errors 101 to 104. */
    interface OnCompletionListener {
        void onCompletion(int reason);
    }

    interface OnBufferingListener {
        void onBufferingStart();

        void onBuffering(int bufferingSpeed);

        void onBufferingEnd();
    }

    interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    boolean isPrepared();

    int getCurrentState();

    int getLoadState();

    /** Resumes what autoPause paused. */
    void autoStart();

    /** Pauses a playing player so that autoStart resumes it. */
    void autoPause();

    IMediaControllerListener getMediaControllerListener();

    void clearAllListener();
}
