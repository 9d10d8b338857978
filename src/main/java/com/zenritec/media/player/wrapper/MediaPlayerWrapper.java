/*
 * An IMediaPlayer that hands every call to the player it wraps (mMediaPlayer).
 */
package com.zenritec.media.player.wrapper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.core.misc.ITrackInfo;
import com.zenritec.media.player.listener.IMediaPlayerListener;

import java.io.IOException;
import java.util.Map;

/**
 * Pure delegation: no call is checked, stored or reordered. The wrapped player's own call-order
 * rules and exceptions therefore reach the caller unchanged. A subclass can override single
 * methods and still reach the player through mMediaPlayer.
 */
public class MediaPlayerWrapper implements IMediaPlayer {

    /**
     * Protected and non-final: every method reads it at call time, so a subclass that replaces it
     * redirects all later calls.
     */
    protected IMediaPlayer mMediaPlayer;

    /**
     * The player is not checked; a null one makes each later call throw NullPointerException.
     */
    public MediaPlayerWrapper(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Listeners are set on the wrapped player itself. If mMediaPlayer is later replaced, they stay
     * on the old player and are not moved.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mMediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mMediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mMediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setCacheable(boolean cacheable) {
        mMediaPlayer.setCacheable(cacheable);
    }

    /**
     * Each setDataSource overload passes the wrapped player's IOException straight through to the
     * caller.
     */
    @Override
    public void setDataSource(String url) throws IOException {
        mMediaPlayer.setDataSource(url);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IOException {
        mMediaPlayer.setDataSource(assetFileDescriptor);
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    /**
     * A single volume value is taken and passed on unchanged.
     */
    @Override
    public void setVolume(float leftVolume) {
        mMediaPlayer.setVolume(leftVolume);
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        mMediaPlayer.setAudioAttributes(audioAttributes);
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public void seekTo(int ms) {
        mMediaPlayer.seekTo(ms);
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void selectTrack(int track) {
        mMediaPlayer.selectTrack(track);
    }

    /**
     * Queries such as this one return the wrapped player's values unaltered; nothing is cached
     * here.
     */
    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mMediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void deselectTrack(int index) {
        mMediaPlayer.deselectTrack(index);
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mMediaPlayer.getTrackInfo();
    }

    @Override
    public Bundle getMetadata() {
        return mMediaPlayer.getMetadata();
    }

    @Override
    public void setCodecType(int codecType) {
        mMediaPlayer.setCodecType(codecType);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    @Override
    public int getBandwidth() {
        return mMediaPlayer.getBandwidth();
    }

    @Override
    public void setAudioSessionId(int sessionId) {
        mMediaPlayer.setAudioSessionId(sessionId);
    }

    /**
     * reset and release reach only the wrapped player; the wrapper has no state of its own to
     * clear.
     */
    @Override
    public void reset() {
        mMediaPlayer.reset();
    }

    /**
     * After this call, mMediaPlayer still refers to the released player, so any later call goes to
     * it.
     */
    @Override
    public void release() {
        mMediaPlayer.release();
    }

    /**
     * Returns the wrapped player's holder. Adding listeners through it is the same as adding them
     * on that player, since the wrapper keeps none of its own.
     */
    @Override
    public IMediaPlayerListener getMediaPlayerListener() {
        return mMediaPlayer.getMediaPlayerListener();
    }
}
