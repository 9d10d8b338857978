/*
 * Defines the player contract that every implementation shares. It holds the callback interfaces
 * for preparation, completion, errors, info, buffering, seeking and video size, the numeric codes
 * those callbacks carry, and the methods that control the source, playback, tracks and audio
 * session. A caller registers listeners, sets a source and calls prepareAsync; readiness then
 * comes back through OnPreparedListener. Later events and errors arrive through the other
 * listeners until reset or release.
 */
package com.zenritec.media.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.zenritec.media.player.core.misc.ITrackInfo;
import com.zenritec.media.player.listener.IMediaPlayerListener;

import java.io.IOException;
import java.util.Map;

/**
 * The selectable implementations and the MediaPlayer wrapper both present this type, so callers
 * see the same interface whichever implementation is chosen.
 */
public interface IMediaPlayer {

    /**
     * Same string that IHBaseMediaPlayer passes as its log tag when error reporting itself fails.
     */
    String TAG = "IHMediaPlayer";

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp    the MediaPlayer the info pertains to.
         * @param what  the type of info or warning.
         * <ul>
         * <li>{@link #MEDIA_INFO_UNKNOWN}
         * <li>{@link #MEDIA_INFO_STARTED_AS_NEXT}
         * <li>{@link #MEDIA_INFO_VIDEO_RENDERING_START}
         * <li>{@link #MEDIA_INFO_VIDEO_TRACK_LAGGING}
         * <li>{@link #MEDIA_INFO_BUFFERING_START}
         * <li>{@link #MEDIA_INFO_BUFFERING_END}
         * <li>{@link #MEDIA_INFO_NETWORK_BANDWIDTH}
         * <li>{@link #MEDIA_INFO_BAD_INTERLEAVING}
         * <li>{@link #MEDIA_INFO_NOT_SEEKABLE}
         * <li>{@link #MEDIA_INFO_METADATA_UPDATE}
         * <li>{@link #MEDIA_INFO_TIMED_TEXT_ERROR}
         * <li>{@link #MEDIA_INFO_UNSUPPORTED_SUBTITLE}
         * <li>{@link #MEDIA_INFO_SUBTITLE_TIMED_OUT}
         * </ul>
         * @param extra an extra code, specific to the info. Typically
         * implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         * Returning false, or not having an OnInfoListener at all, will
         * cause the info to be discarded.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** Unknown <code>info</code>.  @see android.media.MediaPlayer.OnInfoListener */
    int MEDIA_INFO_UNKNOWN = 1;
    /**
     * The player just pushed the very first video frame for rendering.
     * @see android.media.MediaPlayer.OnInfoListener
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     * @see android.media.MediaPlayer.OnInfoListener
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    /**
     * MediaPlayer is resuming playback after filling buffers.
     * @see android.media.MediaPlayer.OnInfoListener
     */
    int MEDIA_INFO_BUFFERING_END = 702;

    /** No network  */
    int MEDIA_ERROR_NO_NET = 101;
    /** Unable to connect to server  */
    int MEDIA_ERROR_UNABLE_CONNECT_SERVER = 102;
    /** 没有视频高宽值  */
    int MEDIA_ERROR_NO_WIDTH_HEIGHT = 103;
    /** 没有音频信息  */
    int MEDIA_ERROR_NO_AUDIO = 104;


    /**
     * Generic error value for OnErrorListener's what argument. The more specific MEDIA_ERROR_*
     * codes above take 101 to 104, directly after it.
     */
    int MEDIA_ERROR = 100;

    /**
     * These values arrive as the what argument of OnInfoListener.onInfo, alongside
     * MEDIA_INFO_UNKNOWN and the buffering codes. 703 sits between BUFFERING_END (702) and
     * BAD_INTERLEAVING (800).
     */
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;



    /**
     * Subtitle-related info codes take 900 to 902.
     */
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    /**
     * Extended info codes start at 10001, far above every code under 1000, so a switch on what
     * cannot mix up the two groups. 10001 to 10009 run without gaps.
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    int MEDIA_INFO_AUDIO_DECODED_START = 10003;
    int MEDIA_INFO_VIDEO_DECODED_START = 10004;
    int MEDIA_INFO_OPEN_INPUT = 10005;
    int MEDIA_INFO_FIND_STREAM_INFO = 10006;
    int MEDIA_INFO_COMPONENT_OPEN = 10007;
    int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;
    int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;

    /**
     * Stands apart at 10100 instead of continuing the 10001 to 10009 run.
     */
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;

    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during playback.
     */
    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp      the MediaPlayer the error pertains to
         * @param what the type of error that has occurred:
         * <ul>
         * <li>{@link #MEDIA_ERROR}
         * </ul>
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         * Returning false, or not having an OnErrorListener at all, will
         * cause the OnCompletionListener to be called.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream received through
         * progressive HTTP download. The received buffering percentage
         * indicates how much of the content has been buffered or played.
         * For example a buffering update of 80 percent when half the content
         * has already been played indicates that the next 30 percent of the
         * content to play has been buffered.
         *
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content that
         *                has been buffered or played thus far
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked when the
     * video size is first known or updated
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * The video size (width and height) could be 0 if there was no video,
         * no display surface was set, or the value was not determined yet.
         *
         * @param mp        the MediaPlayer associated with this callback
         * @param width     the width of the video
         * @param height    the height of the video
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }


    /**
     * In IHBaseMediaPlayer each listener setter stores its listener in the one
     * IHMediaPlayerListener that getMediaPlayerListener returns.
     */
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * IHBaseMediaPlayer stores this flag, and its cacheable check ignores it for HLS sources.
     */
    void setCacheable(boolean cacheable);

    /**
     * Every setDataSource variant declares the same exceptions, so callers must handle IOException
     * whatever the source type.
     */
    void setDataSource(String url)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * IHBaseMediaPlayer records only the Uri from this call, not the header map.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * A descriptor carries no url or Uri, so IHBaseMediaPlayer records nothing for this variant.
     */
    void setDataSource(AssetFileDescriptor assetFileDescriptor)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setSurface(Surface surface);

    /**
     * Takes a single level, unlike the two-channel setVolume of android.media.MediaPlayer.
     */
    void setVolume(float leftVolume);

    void setAudioAttributes(AudioAttributes audioAttributes);

    void pause();

    void stop();

    /**
     * The argument is a position in milliseconds, going by its name. Completion is signalled
     * through OnSeekCompleteListener.
     */
    void seekTo(int ms);

    void start();

    /**
     * Returns without waiting; readiness is reported later through OnPreparedListener.
     */
    void prepareAsync();

    void selectTrack(int track);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getSelectedTrack(int trackType);

    void deselectTrack(int index);

    int getVideoHeight();

    ITrackInfo[] getTrackInfo();

    Bundle getMetadata();

    void setCodecType(int codecType);

    int getVideoWidth();

    int getAudioSessionId();

    int getBandwidth();

    void setAudioSessionId(int sessionId);

    void reset();

    void release();

    /**
     * Returns the single object that holds every listener set above; IHBaseMediaPlayer returns its
     * IHMediaPlayerListener.
     */
    IMediaPlayerListener getMediaPlayerListener();
}
