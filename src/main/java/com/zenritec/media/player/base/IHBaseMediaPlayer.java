/*
 * Shared base for player implementations. It records the data source and the cache flag, keeps
 * every listener in one IHMediaPlayerListener, and turns the protected onX hooks that subclasses
 * call into listener calls carrying the player set through wrapperMediaPlayer. Errors are reported
 * with the url, cache flag, position and version before the listeners see them. Helper methods
 * decide whether caching applies, find the cache files for a Uri, and open asset or raw-resource
 * Uris as file descriptors. Subclasses supply getVersion, and the helpers only see sources
 * recorded through this class's setDataSource methods.
 */
package com.zenritec.media.player.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.zenritec.media.player.BuildConfig;
import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.cache.IHMediaCache;
import com.zenritec.media.player.helper.MediaHelper;
import com.zenritec.media.player.listener.IHMediaPlayerListener;
import com.zenritec.media.player.listener.IMediaPlayerListener;
import com.zenritec.media.player.log.IHMediaLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common logic of each player.
 * Use Template Method design pattern
 */
public abstract class IHBaseMediaPlayer implements IMediaPlayer {

    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_ANDROID_RESOURCE = "android.resource";

    private static final String PATH_ANDROID_ASSET = "android_asset";
    private static final String PATH_RAW_PREFIX = "raw";

    private final IHMediaPlayerListener mMediaPlayerListener = new IHMediaPlayerListener();
    private boolean mCacheable = false;
    /**
     * Null until wrapperMediaPlayer is called; every listener callback receives this value and
     * reportError queries it.
     */
    private IMediaPlayer mMediaPlayer = null;
    private String mUrl = null;
    /**
     * When both a url and a Uri are set, isHLSMedia and reportError use only the Uri.
     */
    private Uri mUri = null;

    /**
     * Uses the calling thread's Looper, or the main Looper when that thread has none, as on a
     * plain worker thread.
     */
    protected static Looper getLooper() {
        return Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
    }

    public void wrapperMediaPlayer(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Caching applies only when setCacheable(true) was called and the Uri is not HLS.
     */
    protected boolean cacheable(Uri uri) {
        //当前源为HLS类型，则不使用视频缓存功能
        return mCacheable && !MediaHelper.isHLSMedia(uri);
    }

    protected boolean isHLSMedia() {
        if (mUri != null) {
            return MediaHelper.isHLSMedia(mUri);
        }
        return MediaHelper.isHLSMedia(mUrl);
    }

    /**
     * The data file and the journal file both come from IHMediaCache, keyed by the full Uri
     * string. If the Uri or either file is null, the result is null, so callers must handle having
     * no cache.
     */
    protected Pair<File, File> generateCacheFile(Uri uri) {
        if (null == uri) {
            return null;
        }
        String key = uri.toString();
        File raf = IHMediaCache.getInstance().getCacheFile(key);
        File journalFile = IHMediaCache.getInstance().getJournalFile(key);
        if (null == raf || null == journalFile) {
            return null;
        }
        return new Pair<>(raf, journalFile);
    }

    protected AssetFileDescriptor extractAssetFileDescriptorFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme();
            List<String> paths = uri.getPathSegments();
            if (paths == null || paths.size() <= 1) {
                return null;
            }
            String secondPath = paths.get(0);
            if (SCHEME_FILE.equals(scheme) && PATH_ANDROID_ASSET.equals(secondPath)) {
                String assetName = uri.getPath();
                // For the path /android_asset/a.mp4, dropping the 15-character prefix leaves
                // a.mp4, the relative name that AssetManager.openFd expects.
                assetName = assetName.substring("/android_asset/".length());
                return context.getAssets().openFd(assetName);
            } else if (SCHEME_ANDROID_RESOURCE.equals(scheme) && PATH_RAW_PREFIX.equals(secondPath)) {
                // Raw resources are opened read-only through the content resolver, which resolves
                // android.resource Uris.
                return context.getContentResolver().openAssetFileDescriptor(uri, "r");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mMediaPlayerListener.setOnPreparedListener(onPreparedListener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mMediaPlayerListener.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mMediaPlayerListener.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mMediaPlayerListener.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mMediaPlayerListener.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mMediaPlayerListener.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mMediaPlayerListener.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    @Override
    public void setCacheable(boolean cacheable) {
        mCacheable = cacheable;
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mUrl = url;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mUri = uri;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mUri = uri;
    }

    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    }

    @Override
    public IMediaPlayerListener getMediaPlayerListener() {
        return mMediaPlayerListener;
    }

    /**
     * Each hook forwards to the listener holder with the wrapping player, not with this object.
     */
    protected void onPrepared() {
        mMediaPlayerListener.onPrepared(mMediaPlayer);
    }

    /**
     * The error is reported before the listeners run, and the listener result tells the subclass
     * whether the error was handled.
     */
    protected boolean onError(int what, int extra) {
        reportError(what, extra);
        return mMediaPlayerListener.onError(mMediaPlayer, what, extra);
    }

    /**
     * Any failure while building or sending the report, including one caused by a null wrapper, is
     * logged and swallowed, so error delivery to the listeners still happens.
     */
    private void reportError(int errorCode, int extra) {
        try {
            String url = mUrl;
            if (mUri != null) {
                url = mUri.toString();
            }

            String version = getVersion();

            Map<String, Object> errorParams = new HashMap<>();
            errorParams.put("url", TextUtils.isEmpty(url) ? "" : url);
            // The cache flag is sent as 1 or 0.
            errorParams.put("useCache", mCacheable ? 1 : 0);
            errorParams.put("currentTime", mMediaPlayer.getCurrentPosition());
            errorParams.put("errorType", errorCode);
            // Joins getVersion, the library build time and the revision with semicolons.
            errorParams.put("version", version + ";" + BuildConfig.BUILD_TIME + ";" + BuildConfig.GIT_REVISION);

            IHMediaLog.reportError(errorParams);
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }
    }

    protected void onCompletion() {
        mMediaPlayerListener.onCompletion(mMediaPlayer);
    }

    protected void onSeekComplete() {
        mMediaPlayerListener.onSeekComplete(mMediaPlayer);
    }

    protected void onVideoSizeChanged(int width, int height) {
        mMediaPlayerListener.onVideoSizeChanged(mMediaPlayer, width, height);
    }

    protected void onBufferingUpdate(int percent) {
        mMediaPlayerListener.onBufferingUpdate(mMediaPlayer, percent);
    }

    protected boolean onInfo(int what, int extra) {
        return mMediaPlayerListener.onInfo(mMediaPlayer, what, extra);
    }

    /**
     * Each implementation supplies this value, and this class uses it only in error reports.
     */
    protected abstract String getVersion();
}
