/*
 * Stand-in for ijkplayer's IjkMediaPlayer: ijkplayer-java (JNI over FFmpeg) is not served and its natives
 * can't load on the JVM. A device-like host, not a rebuilt player: it decodes nothing.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * prepareAsync reads the source it is given on a thread of its own (a file or http(s) URL, an HLS playlist
 * with its first variant and its segments, or a data source), then the listener events come on the
 * creating thread's looper the way a player sends them: prepared (or error 1/-1004 when the source can't be
 * read), first frame on the first start, seek complete (and the seek frame while playing), completion when
 * playing time, counted on SystemClock, reaches the duration. Only an HLS playlist tells a duration (its
 * #EXTINF sum); any other source has none (0) and completes once started. Each open is reported to the
 * native-invoke listener as event 2 with "error" 0 or -1, as ijk reports its HTTP opens; a segment that
 * can't be opened is skipped.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Handler mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnNativeInvokeListener mOnNativeInvokeListener;

    private String mPath;
    private IMediaDataSource mDataSource;
    private volatile long mTcpSpeed;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private boolean mPlaying;
    private boolean mRendered;
    private final Runnable mCompletion = () -> {
        mPosition = mDuration;
        mPlaying = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    };

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // no buffering updates: nothing is buffered ahead
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // no video size: nothing is decoded
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    /** Options tune FFmpeg and the decoders, which this stand-in doesn't have. */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(String path) {
        mPath = path;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mPath = uri.toString();
    }

    public void setDataSource(IMediaDataSource dataSource) {
        mDataSource = dataSource;
    }

    public void prepareAsync() {
        final String path = mPath;
        final IMediaDataSource source = mDataSource;
        new Thread(() -> {
            try {
                long duration = source != null ? read(source) : read(path);
                mHandler.post(() -> {
                    mDuration = duration;
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(this);
                    }
                });
            } catch (IOException e) {
                mHandler.post(() -> {
                    if (mOnErrorListener == null || !mOnErrorListener.onError(this, 1, -1004)) {
                        mCompletion.run();
                    }
                });
            }
        }, "ijk-stand-in").start();
    }

    private long read(IMediaDataSource source) throws IOException {
        long size = source.getSize();
        byte[] buffer = new byte[4096];
        long position = 0;
        int n;
        while ((size < 0 || position < size) && (n = source.readAt(position, buffer, 0, buffer.length)) > 0) {
            position += n;
        }
        return 0;
    }

    /** Reads the source through; returns the duration an HLS playlist tells, else 0. */
    private long read(String path) throws IOException {
        URL url = path.contains("://") ? new URL(path) : new File(path).toURI().toURL();
        byte[] data = open(url);
        String text = new String(data, StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) {
            return 0;
        }
        long duration = 0;
        String previous = "";
        BufferedReader lines = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.UTF_8));
        for (String line; (line = lines.readLine()) != null; previous = line) {
            if (line.startsWith("#EXTINF:")) {
                duration += (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
            } else if (previous.startsWith("#EXT-X-STREAM-INF")) {
                return read(new URL(url, line).toString());
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    open(new URL(url, line));
                } catch (IOException e) {
                    // a segment that can't be opened is skipped
                }
            }
        }
        return duration;
    }

    private byte[] open(URL url) throws IOException {
        long started = System.nanoTime();
        Bundle event = new Bundle();
        try (InputStream in = url.openStream()) {
            byte[] data = in.readAllBytes();
            mTcpSpeed = data.length * 1_000_000_000L / Math.max(1, System.nanoTime() - started);
            event.putInt("error", 0);
            return data;
        } catch (IOException e) {
            event.putInt("error", -1);
            throw e;
        } finally {
            if (mOnNativeInvokeListener != null) {
                mOnNativeInvokeListener.onNativeInvoke(2, event);
            }
        }
    }

    public void setSurface(Surface surface) {
    }

    public void setAudioStreamType(int streamType) {
    }

    /** No audio output: the volume has nothing to act on. */
    public void setVolume(float leftVolume, float rightVolume) {
    }

    public int getAudioSessionId() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** Bytes a second of the last open. */
    public long getTcpSpeed() {
        return mTcpSpeed;
    }

    public Bundle getMediaMeta() {
        return null;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return null;
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }

    public void selectTrack(int track) {
    }

    public void deselectTrack(int track) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        return mPlaying ? Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
    }

    public void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        if (!mRendered) {
            mRendered = true;
            mHandler.post(() -> info(MEDIA_INFO_VIDEO_RENDERING_START));
        }
        mHandler.postDelayed(mCompletion, mDuration - mPosition);
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    public void seekTo(long msec) {
        mHandler.removeCallbacks(mCompletion);
        mPosition = Math.max(0, Math.min(mDuration, msec));
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(() -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
            if (mPlaying) {
                info(MEDIA_INFO_VIDEO_SEEK_RENDERING_START);
            }
        });
        if (mPlaying) {
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }

    private void info(int what) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, 0);
        }
    }

    public void stop() {
        pause();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        stop();
        mPath = null;
        mDataSource = null;
        mDuration = 0;
        mPosition = 0;
        mRendered = false;
    }

    public void release() {
        reset();
    }
}
