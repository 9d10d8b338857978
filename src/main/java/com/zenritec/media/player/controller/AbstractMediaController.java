/*
 * Base for player controllers. It owns a single IHMediaControllerListener that collects the client
 * callbacks registered through the set...Listener methods and also receives the player events that
 * subclasses pass to the protected on... hooks. Each hook only relays its event to that listener,
 * so subclasses call or override them to publish events. The same listener object is returned as
 * both the controller listener and the player listener, so either view sees the same registered
 * callbacks. Nothing here assigns mMediaPlayer; subclasses do.
 */
package com.zenritec.media.player.controller;

import android.content.Context;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.listener.IHMediaControllerListener;
import com.zenritec.media.player.listener.IMediaControllerListener;
import com.zenritec.media.player.listener.IMediaPlayerListener;

abstract class AbstractMediaController implements IMediaController {
    protected IMediaPlayer mMediaPlayer;
    private final IHMediaControllerListener mMediaPlayerListener;
    private final Context mContext;

    public AbstractMediaController(Context context) {
        // Created once and final, so callbacks registered before or after playback starts all land
        // on the same object.
        mMediaPlayerListener = new IHMediaControllerListener();
        // Keeps only the application context, so the controller does not hold on to an Activity; a
        // null context throws here.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Empty hooks for subclasses; unlike the other events, first-frame events are not relayed to
     * the listener.
     */
    protected void onFirstFrameDecode(){

    }

    protected void onFirstFrameRender(){

    }

    protected void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mMediaPlayerListener.onBufferingUpdate(mp, percent);
    }

    protected void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        mMediaPlayerListener.onVideoSizeChanged(mp, width, height);
    }

    protected void onPrepared(IMediaPlayer mp) {
        mMediaPlayerListener.onPrepared(mp);
    }

    protected void onSeekComplete(IMediaPlayer mp) {
        mMediaPlayerListener.onSeekComplete(mp);
    }

    protected void onCompletion(IMediaPlayer mp) {
        mMediaPlayerListener.onCompletion(mp);
    }

    /**
     * The boolean from the listener is passed back unchanged to whoever raised the event.
     */
    protected boolean onError(IMediaPlayer mp, int what, int extra) {
        return mMediaPlayerListener.onError(mp, what, extra);
    }

    protected boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return mMediaPlayerListener.onInfo(mp, what, extra);
    }

    protected void onLoadStateChanged(int loadState){
        mMediaPlayerListener.onLoadStateChanged(loadState);
    }

    protected void onCurrentStateChanged(int newState) {
        mMediaPlayerListener.onPlaybackStateChanged(newState);
    }

    /**
     * An overload that reports completion by position rather than by player, routed to a separate
     * listener method.
     */
    protected void onCompletion(int position) {
        mMediaPlayerListener.onCompletion(position);
    }

    protected void onBufferingStart() {
        mMediaPlayerListener.onBufferingStart();
    }

    protected void onBuffering(int bufferPercent) {
        mMediaPlayerListener.onBuffering(bufferPercent);
    }

    protected void onBufferingEnd() {
        mMediaPlayerListener.onBufferingEnd();
    }

    protected void onProgressChanged(int currentPosition) {
        mMediaPlayerListener.onProgressChanged(currentPosition);
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mMediaPlayerListener.setOnPreparedListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mMediaPlayerListener.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mMediaPlayerListener.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mMediaPlayerListener.setOnCompletionListener(listener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mMediaPlayerListener.setOnInfoListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mMediaPlayerListener.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mMediaPlayerListener.setOnErrorListener(listener);
    }

    /**
     * Both getters return the same instance, typed as different interfaces.
     */
    @Override
    public IMediaControllerListener getMediaControllerListener() {
        return mMediaPlayerListener;
    }

    @Override
    public IMediaPlayerListener getMediaPlayerListener() {
        return mMediaPlayerListener;
    }

    /**
     * Delegates to the listener, which holds every registered callback.
     */
    @Override
    public void clearAllListener() {
        mMediaPlayerListener.clearAllListener();
    }
}
