/*
 * Holds a controller's listeners: the player's ones plus playback state, load state, completion reason,
 * buffering and progress, each with a replaceable listener (set) and a list of added ones (add/remove).
 */
package com.zenritec.media.player.listener;

import com.zenritec.media.player.controller.IMediaController;

/**
 * Adds the controller's five events to the seven inherited ones, each with the same trio: set
 * replaces one listener, while add and remove change a list and return a boolean.
 */
public interface IMediaControllerListener extends IMediaPlayerListener {

    void setOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener);

    boolean addOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener);

    boolean removeOnPlaybackStateChangedListener(IMediaController.OnPlaybackStateChangedListener listener);

    void setOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener);

    boolean addOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener);

    boolean removeOnLoadStateChangedListener(IMediaController.OnLoadStateChangedListener listener);

    /**
     * This overload takes the controller's OnCompletionListener, which receives a reason code. The
     * inherited one takes IMediaPlayer's listener, so a call passing null needs a cast to say
     * which is meant.
     */
    void setOnCompletionListener(IMediaController.OnCompletionListener listener);

    boolean addOnCompletionListener(IMediaController.OnCompletionListener listener);

    boolean removeOnCompletionListener(IMediaController.OnCompletionListener listener);

    /**
     * One listener object takes all three buffering calls: start, each speed report, and end.
     */
    void setOnBufferingListener(IMediaController.OnBufferingListener listener);

    boolean addOnBufferingListener(IMediaController.OnBufferingListener listener);

    boolean removeOnBufferingListener(IMediaController.OnBufferingListener listener);

    /**
     * Progress arrives as a plain int through the same set, add and remove pattern.
     */
    void setOnProgressChangedListener(IMediaController.OnProgressChangedListener listener);

    boolean addOnProgressChangedListener(IMediaController.OnProgressChangedListener listener);

    boolean removeOnProgressChangedListener(IMediaController.OnProgressChangedListener listener);
}
