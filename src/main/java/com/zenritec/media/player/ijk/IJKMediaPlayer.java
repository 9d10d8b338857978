/*
 * Adapts ijkplayer's IjkMediaPlayer to the app's IMediaPlayer contract, forwarding its callbacks
 * to the base class handlers. Data sources are rewritten so that cacheable URIs read through ijk's
 * disk cache and every URI goes through the local HttpServer proxy. While buffering, a handler
 * polls TCP speed once a second and reports it as a bandwidth info event. A seek issued while
 * paused mutes the player and starts it so the target frame renders. isPlaying still reports
 * paused, and volume and pause are restored when the seek frame appears or on start, stop, reset,
 * release or error.
 */
package com.zenritec.media.player.ijk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.base.IHBaseMediaPlayer;
import com.zenritec.media.player.cache.IHMediaCache;
import com.zenritec.media.player.core.misc.ITrackInfo;
import com.zenritec.media.player.log.IHMediaLog;
import com.zenritec.media.player.server.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

class IJKMediaPlayer extends IHBaseMediaPlayer implements IMediaPlayer {

    /**
     * Prepended to the full URI text in transformUri, together with the cache_file_path and
     * cache_map_path options, so the player reads through its caching I/O layer.
     */
    private static final String IJK_CACHEABLE_PREFIX = "ijkio:cache:ffio:";

    /**
     * FFmpeg AVDiscard levels; IJK_AVDISCARD_BIDIR is passed as skip_frame so the decoder skips
     * bidirectionally predicted frames.
     */
    private static final int IJK_AVDISCARD_DEFAULT = 0;
    private static final int IJK_AVDISCARD_NONE = -16;
    private static final int IJK_AVDISCARD_ALL = 48;
    private static final int IJK_AVDISCARD_BIDIR = 16;
    private static final int IJK_AVDISCARD_NONKEY = 32;
    private static final int IJK_AVDISCARD_NONREF = 8;

    private static final int MSG_DOWNLOAD_SPEED = 1;
    /**
     * Polling period in milliseconds between bandwidth reports.
     */
    private static final int MSG_DOWNLOAD_SPEED_PERIOD = 1000;

    /**
     * Bound to the base class looper; each MSG_DOWNLOAD_SPEED runs updateBandwidth, which posts
     * the next one, so the loop runs until its messages are removed.
     */
    private final Handler mHandler = new Handler(getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_SPEED:
                    updateBandwidth();
                    break;
            }
        }
    };

    private IjkMediaPlayer mMediaPlayer = null;
    /**
     * Counts failed HTTP opens reported through onNativeInvoke; cleared on prepareAsync, reset,
     * release and error, and read in onCompletion.
     */
    private int mErrorCount = 0;
    /**
     * 0 selects hardware decoding (mediacodec on) and any other value software; kept so reset can
     * reapply it.
     */
    private int mCodecType = 0;
    /**
     * Holds the user's volume and whether the current playback was started only to render a seek.
     */
    private final IJKSeekOptions mSeekOptions = new IJKSeekOptions();

    public IJKMediaPlayer() {
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnInfoListener(this::onInfo);
        mMediaPlayer.setOnErrorListener(this::onError);
        mMediaPlayer.setOnPreparedListener(this::onPrepared);
        mMediaPlayer.setOnCompletionListener(this::onCompletion);
        mMediaPlayer.setOnSeekCompleteListener(this::onSeekComplete);
        mMediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        mMediaPlayer.setOnBufferingUpdateListener(this::onBufferingUpdate);
        mMediaPlayer.setOnNativeInvokeListener(this::onNativeInvoke);

        // Options are applied after the listeners so a fresh player starts with hardware decoding,
        // no autoplay on prepare and accurate seek.
        configMediaPlayer();
    }

    /**
     * Also called from reset so the next source is opened with the same options.
     */
    private void configMediaPlayer() {

        // 硬解码
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

        // 关闭onPrepare的自动播放
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // 精准seek  (监听OnSeekComplete事件)
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek"); //加速

        // 丢帧
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);

        // 跳过双向预测帧的解码
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", IJK_AVDISCARD_BIDIR);

    }

    /**
     * Empty or null input yields null; if parsing or transformUri throws, the original string is
     * returned unchanged.
     */
    private String transformUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        } else {
            try {
                Uri newUri = transformUri(Uri.parse(uri));
                return newUri.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return uri;
            }
        }
    }

    /**
     * Caching failures are only logged and the current uri still goes on to the proxy step, so
     * playback does not depend on the cache setup.
     */
    private Uri transformUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            boolean cacheable = cacheable(uri);
            if (cacheable) {
                // A null pair skips caching and the URI stays unprefixed.
                Pair<File, File> cachePair = generateCacheFile(uri);
                if (cachePair != null) {
                    validateCacheAndJournal(cachePair.first, cachePair.second);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", cachePair.first.getAbsolutePath());// 缓存文件路径
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", cachePair.second.getAbsolutePath());// 用于分段文件的缓存
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);// 解析cache_map_path
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);// 自动保存cache_map_path
                    uri = Uri.parse(IJK_CACHEABLE_PREFIX + uri.toString());
                }
            }
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }
        // Applied to every non-null URI, cacheable or not.
        return HttpServer.getProxyUri(uri);
    }

    /**
     * The cache file and its map are valid only as a pair: if either is missing both are deleted
     * so ijk starts a fresh cache, and if both exist they are touched in IHMediaCache.
     */
    private void validateCacheAndJournal(File cache, File journal) {
        try {
            boolean cacheExists = cache.exists();
            boolean journalExists = journal.exists();
            if (!cacheExists || !journalExists) {
                boolean cacheDeleted = cache.delete();
                // delete returns false for a file that was never there, so a warning is logged
                // only when an existing file could not be removed.
                if (cacheExists && !cacheDeleted) {
                    IHMediaLog.w("IHMediaPlayer", "Delete cache file fail, path = " + cache.getAbsolutePath());
                }
                boolean journalDeleted = journal.delete();
                if (journalExists && !journalDeleted) {
                    IHMediaLog.w("IHMediaPlayer", "Delete journal file fail, path = " + journal.getAbsolutePath());
                }
            } else {
                IHMediaCache.getInstance().touchCache(cache);
                IHMediaCache.getInstance().touchCache(journal);
            }
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }
    }

    @Override
    public void setCodecType(int codec) {
        this.mCodecType = codec;
        // Example: codec 0 sets mediacodec to 1, codec 1 sets it to 0.
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mCodecType == 0 ? 1 : 0);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The base class records the original path, while ijk receives the proxied and possibly
        // cache-prefixed URL.
        super.setDataSource(path);
        mMediaPlayer.setDataSource(transformUrl(path));
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(context, uri);
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(context, uri, headers);
        // URIs that resolve to an asset file descriptor are played through IJKMediaDataSource; all
        // others go through transformUri with the given headers.
        AssetFileDescriptor afd = extractAssetFileDescriptorFromUri(context, uri);
        if (afd != null) {
            setDataSource(afd);
        } else {
            mMediaPlayer.setDataSource(context, transformUri(uri), headers);
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor afd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(afd);
        mMediaPlayer.setDataSource(new IJKMediaDataSource(afd));
    }


    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        mMediaPlayer.setAudioStreamType(audioAttributes.getVolumeControlStream());
    }

    @Override
    public void setAudioSessionId(int sessionId) {
        // Always throws.
        throw new UnsupportedOperationException("setAudioSessionId is not support for ijkplayer !");
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    @Override
    public void setVolume(float value) {
        // Stored so that restoreVolumeAndState can put this volume back after a muted seek.
        mSeekOptions.setVolume(value);
        mMediaPlayer.setVolume(value, value);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getBandwidth() {
        return (int) mMediaPlayer.getTcpSpeed();
    }

    @Override
    public Bundle getMetadata() {
        return mMediaPlayer.getMediaMeta();
    }

    @Override
    protected String getVersion() {
        return "ff4.0--ijk0.8.8--20210426--001";
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Returns null rather than an empty array when ijk reports no tracks; otherwise each entry
        // is wrapped in an IJKTrackInfo.
        IjkTrackInfo[] info = mMediaPlayer.getTrackInfo();
        IJKTrackInfo[] results = null;
        if (info != null && info.length > 0) {
            results = new IJKTrackInfo[info.length];
            for (int i = 0; i < info.length; i++) {
                results[i] = new IJKTrackInfo(info[i]);
            }
        }
        return results;
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mMediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void selectTrack(int track) {
        mMediaPlayer.selectTrack(track);
    }

    @Override
    public void deselectTrack(int track) {
        mMediaPlayer.deselectTrack(track);
    }

    @Override
    public boolean isPlaying() {
        // While a seek is playing muted, the player is reported as paused.
        if (mSeekOptions.isAutoPause()) {
            return false;// seek时临时播放,对外仍视为暂停
        } else {
            return mMediaPlayer.isPlaying();
        }
    }

    @Override
    public int getDuration() {
        return (int) mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void prepareAsync() {
        mErrorCount = 0;
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        // Restoring first clears the auto-pause flag and the mute, so playback started during a
        // paused seek continues audibly and isPlaying reports true.
        restoreVolumeAndState();
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void seekTo(int position) {
        // Must run before the seek so a paused player is muted and started in time to render the
        // target frame.
        saveVolumeAndState();
        mMediaPlayer.seekTo(position);
    }

    @Override
    public void stop() {
        restoreVolumeAndState();
        mMediaPlayer.stop();
        // Stops the bandwidth polling loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        mErrorCount = 0;
        restoreVolumeAndState();
        mMediaPlayer.reset();
        mHandler.removeCallbacksAndMessages(null);
        // Options and codec choice are applied again after the native reset so the next source
        // behaves like the first.
        configMediaPlayer();
        setCodecType(mCodecType);
    }

    @Override
    public void release() {
        mErrorCount = 0;
        restoreVolumeAndState();
        mMediaPlayer.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer player) {
        onPrepared();
    }

    boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer player, int what, int extra) {
        // Clears the error count, undoes any muted seek and stops polling before handing the error
        // to the base class.
        mErrorCount = 0;
        restoreVolumeAndState();
        stopUpdateBandwidth();
        Log.e("IHMediaPlayer", "onError what = " + what + ", extra = " + extra);
        return onError(what, extra);
    }

    void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer player) {
        Log.i("IHMediaPlayer", "onCompletion");
        // HLS播放过程中出现过网络错误时,以错误代替完成
        if (isHLSMedia() && mErrorCount > 0) {
            // Reports a synthetic error whose extra is the number of failed HTTP opens.
            onError(mMediaPlayer, 101, mErrorCount);
        } else {
            onCompletion();
        }
    }

    void onSeekComplete(tv.danmaku.ijk.media.player.IMediaPlayer player) {
        onSeekComplete();
    }

    void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer player, int width, int height, int sar_num, int sar_den) {
        onVideoSizeChanged(width, height);
    }

    void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer player, int percent) {
        onBufferingUpdate(percent);
    }

    /**
     * Buffering start begins bandwidth polling and buffering end stops it. When the seek frame
     * starts rendering, restoreVolumeAndState(true) pauses the player again if the seek was
     * auto-played. Every event is then forwarded to the base class.
     */
    boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer player, int what, int extra) {
        Log.i("IHMediaPlayer", "onInfo what = " + what + ", extra = " + extra);
        switch (what) {
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                startUpdateBandwidth();
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                stopUpdateBandwidth();
                // Re-enters this method with a bandwidth event, which matches no case and is
                // forwarded with extra 0 to mark that buffering ended.
                onInfo(mMediaPlayer, IjkMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH, 0);
                break;
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START:
                restoreVolumeAndState(true);
                break;
            case IjkMediaPlayer.MEDIA_INFO_AUDIO_SEEK_RENDERING_START:
                if (mMediaPlayer.getVideoWidth() <= 0) {
                    restoreVolumeAndState(true);
                }
                break;
        }
        return onInfo(what, extra);
    }

    private void startUpdateBandwidth() {
        // Removes pending messages first so repeated buffering starts never run two polling loops.
        stopUpdateBandwidth();
        updateBandwidth();
    }

    private void stopUpdateBandwidth() {
        mHandler.removeMessages(MSG_DOWNLOAD_SPEED);
    }

    private void updateBandwidth() {
        long speed = mMediaPlayer.getTcpSpeed();
        // The speed is cast to int to fit the info extra.
        onInfo(mMediaPlayer, IjkMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH, (int) speed);
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_SPEED, MSG_DOWNLOAD_SPEED_PERIOD);
    }

    private boolean onNativeInvoke(int what, Bundle args) {
        // 2: HTTP打开完成事件,出错时累计错误次数
        if (what == 2) {
            int error = args.getInt("error", 0);
            if (error != 0) {
                mErrorCount++;
            }
        }
        return false;
    }

    /** seek or switch */
    private void saveVolumeAndState() {
        // Trace: on a paused player autoPause becomes true, volume drops to 0 and playback starts.
        // On a playing player autoPause is false and nothing changes. A second seek during a muted
        // seek also sees isPlaying false, so it stays auto-paused.
        final boolean isPlaying = isPlaying();
        mSeekOptions.setAutoPause(!isPlaying);
        if (!isPlaying) {
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.start();
        }
    }

    /** seek complete or stop */
    private void restoreVolumeAndState() {
        restoreVolumeAndState(false);
    }

    /** seek complete or stop */
    private void restoreVolumeAndState(final boolean isStartPlay) {
        // Only a seek-started playback is undone: it is paused again when requested and still
        // playing, and the stored volume is reapplied. The seek state is cleared in every case.
        if (mSeekOptions.isAutoPause()) {
            if (isStartPlay && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.setVolume(mSeekOptions.getVolume(), mSeekOptions.getVolume());
        }
        mSeekOptions.reset();
    }
}
