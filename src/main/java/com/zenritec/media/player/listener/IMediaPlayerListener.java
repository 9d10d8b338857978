/*
 * Holds a player's listeners: for each event one replaceable listener (set) and a list of added ones
 * (add/remove), all dropped by clearAllListener.
 */
package com.zenritec.media.player.listener;

import com.zenritec.media.player.IMediaPlayer;

/**
 * Seven player events, each with a set, add and remove method. IMediaPlayer.getMediaPlayerListener
 * hands this holder out, so several callers can attach listeners to one player.
 */
public interface IMediaPlayerListener {

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    boolean addOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    boolean removeOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    boolean addOnErrorListener(IMediaPlayer.OnErrorListener listener);

    boolean removeOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    boolean addOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    boolean removeOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    boolean addOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    boolean removeOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    /**
     * IMediaControllerListener overloads this name with the controller's OnCompletionListener. On
     * a controller's holder, a null argument must be cast to pick one.
     */
    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    boolean addOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    boolean removeOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    boolean addOnInfoListener(IMediaPlayer.OnInfoListener listener);

    boolean removeOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    boolean addOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    boolean removeOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    /**
     * IMediaController declares a clearAllListener with the same signature. A class implementing
     * both interfaces therefore has one method that serves both.
     */
    void clearAllListener();
}
