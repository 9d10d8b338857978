/*
 * Wraps an IMediaPlayer and keeps its settings, data source and requested play state across player
 * rebuilds, so callers can start, pause, seek and prepare in any order. Caller settings are cached
 * in fields and pushed to the live player if one exists. prepareMediaPlayer creates or reuses a
 * player, reapplies those settings and restores the data source before prepareAsync. mTargetState
 * records what the caller asked for and mCurrentState what was reached; the prepared and
 * seek-complete callbacks move the player toward the target. Playback is gated on audio focus, and
 * a main-looper Handler drives one-second progress and bandwidth polling, focus dispatch and the
 * duck timeout.
 */
package com.zenritec.media.player.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;

import com.zenritec.media.player.IMediaPlayer;
import com.zenritec.media.player.MediaPlayer;
import com.zenritec.media.player.core.misc.ITrackInfo;
import com.zenritec.media.player.log.IHMediaLog;

import java.util.Map;

public class IHMediaController extends AbstractMediaController {
    /**
     * Focus levels held in mAudioFocus; onAudioFocusChange maps both permanent and transient loss
     * to AUDIO_NO_FOCUS_NO_DUCK and only the can-duck loss to AUDIO_NO_FOCUS_CAN_DUCK.
     */
    public static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    public static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    public static final int AUDIO_FOCUSED = 2;

    /**
     * Handler message for the delayed pause after ducking; sendDelayPause posts it and any focus
     * level change removes it through cancelDelayPause.
     */
    protected static final int MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED = 0x04;

    /**
     * Progress polling message; each handled one reposts itself after MSG_UPDATE_PROGRESS_PERIOD
     * milliseconds while mIsUpdatingProgress stays true.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x01;
    private static final int MSG_UPDATE_PROGRESS_PERIOD = 1000;

    private static final int MSG_UPDATE_BUFFERING = 0x02;
    private static final int MSG_UPDATE_BUFFERING_PERIOD = 1000;
    // 音频焦点 duck 后延迟暂停的时间
    private static final int MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED_DELAY = 5000;

    /**
     * Carries a focus change from another thread to the main looper, with the change value in
     * arg1.
     */
    private static final int MSG_DISPATCH_AUDIO_FOCUS_CHANGE = 0x03;

    public static final float VOLUME_NORMAL = 1.0f;
    /**
     * Volume applied while ducked; setDuckVolume lowers only volumes above this, so 0.8 becomes
     * 0.2 but 0.1 is left alone.
     */
    public static final float VOLUME_DUCK = 0.2f;

    /**
     * Last known focus level from request, abandon or change callbacks; startInner plays only when
     * this is AUDIO_FOCUSED or the volume is zero or below.
     */
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    /**
     * True once a focus request returned without throwing; releaseAudioFocus checks this rather
     * than mAudioFocus, so stop and release also abandon a delayed or ducked registration.
     */
    private boolean mHasRegisterAudioFocus = false;
    /**
     * Set when a start was deferred for lack of focus, when a request was delayed, or when focus
     * loss paused playback; a later gain starts playback only if this is set and mTargetState is
     * 1. pause() clears it.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Registered in the constructor and unregistered in release; pauses when the audio output
     * becomes noisy.
     */
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                onAudioBecomingNoisy();
            }
        }
    };

    /**
     * Focus callbacks, which may arrive on another thread, all pass through
     * onAudioFocusChangeInner; as a field initializer this exists before the constructor calls
     * setAudioAttributes.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener
            = IHMediaController.this::onAudioFocusChangeInner;

    /**
     * Declared as Object and cast only inside API 26 checks, since AudioFocusRequest exists only
     * from Android 8.0; every setAudioAttributes call rebuilds it.
     */
    private Object mAudioFocusRequest = null; // android 8.0以上：AudioFocusRequest
    private final AudioManager mAudioManager;
    // 播放时保持 Wifi
    private WifiManager.WifiLock mWifiLock;
    // 播放时保持 CPU 唤醒
    private PowerManager.WakeLock mWakeLock;
    /**
     * Application context, used for system services and the receiver instead of the caller's
     * context.
     */
    private final Context mApplication;

    /**
     * Holds the last data source so prepareMediaPlayer can restore it into a new or reset player.
     */
    private final IHMediaDataSource mMediaDataSource = new IHMediaDataSource();
    /**
     * The value returned by the last save call; createOrResetMediaPlayer turns an error position
     * into a pending seek only while this is false.
     */
    private boolean mIsDataSourceChanged = false;

    /**
     * State reached: 0 after stop or reset, 1 after startInner starts the player, 2 after
     * pauseInner, 3 after onError, 4 or 5 while seeking forward or backward, 6 after completion.
     */
    private int mCurrentState = 0;
    /**
     * State the caller asked for: 1 after start, 2 after pause, or the pre-seek state copied by
     * seekTo.
     */
    private int mTargetState = 0;

    /**
     * 3 once prepared or after buffering ends, 4 while buffering; setLoadState reports only real
     * changes.
     */
    private int mLoadState = 0;
    private boolean mCacheable = false;
    private int mCodecType = 0;

    /**
     * True only between onPrepared and the next stop, reset, release or error; most calls act on
     * the player directly only when this is set.
     */
    private boolean mIsPrepared = false;

    // prepareAsync 后置为 true，onPrepared/onError 等回调后恢复为 false
    private boolean mIsPreparing = false;

    // 发生错误时播放位置
    private int mErrorPosition = -1;
    // 目标seek位置，-1表示不需要seek，prepare后会定位到此处
    private int mSeekPosition = -1;

    // 缓存的播放参数，prepareMediaPlayer 时重新应用到播放器
    private Surface mSurface = null;
    /**
     * Reapplied to each player by prepareMediaPlayer and built into the focus request on Android
     * 8.0 and later.
     */
    private AudioAttributes mAudioAttributes = null;
    /**
     * -1 means none set; only values above zero are pushed to a prepared player, and
     * getAudioSessionId returns this cached value.
     */
    private int mAudioSessionId = -1;
    private float mVolume = VOLUME_NORMAL;
    /**
     * Volume saved by setDuckVolume for setNormalVolume to restore; -1 means nothing is saved.
     */
    private float mTmpVolume = -1f;

    // autoPause 暂停后由 autoStart 恢复播放
    private boolean mShouldResumeMedia = false;

    /**
     * Gates for the self-reposting progress and buffering loops; the handler reposts only while
     * the matching flag is set.
     */
    private boolean mIsUpdatingProgress = false;
    private boolean mIsUpdatingBuffering = false;
    /**
     * Bound to the main looper, so progress, buffering, focus and duck-timeout handling run on the
     * main thread whatever thread posted the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    // Reposting after the update keeps a one-second gap between reports.
                    sendProgressNextMessage();
                    break;
                case MSG_UPDATE_BUFFERING:
                    updateBuffer();
                    sendBufferingNextMessage();
                    break;
                case MSG_DISPATCH_AUDIO_FOCUS_CHANGE:
                    onAudioFocusChangeInner(msg.arg1);
                    break;
                case MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED:
                    onAudioDuckTimeout();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        private void sendProgressNextMessage() {
            if (mIsUpdatingProgress) {
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, MSG_UPDATE_PROGRESS_PERIOD);
            }
        }

        private void sendBufferingNextMessage() {
            if (mIsUpdatingBuffering) {
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFERING, MSG_UPDATE_BUFFERING_PERIOD);
            }
        }
    };

    /**
     * Creates Wi-Fi and wake locks tagged with the package name, registers the noisy receiver and
     * sets media/music attributes, which also builds the focus request on Android 8.0 and later. A
     * lock stays null if its system service is missing; acquireLock and releaseLock skip null
     * locks.
     */
    public IHMediaController(Context context) {
        super(context);
        mApplication = context.getApplicationContext();

        WifiManager wifiManager = (WifiManager) mApplication.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, context.getPackageName() + ":ZenriTecPlayer_WifiLock");
        }
        PowerManager powerManager = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + ":ZenriTecPlayer_WakeLock");
        }

        mAudioManager = (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);

        // Registered on the application context; release unregisters it.
        mApplication.registerReceiver(mAudioNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
    }

    /**
     * Gets a fresh or reset player, pushes the cached settings onto it and restores the data
     * source. A failure in restore is reported through onError with what 100 and returns false, so
     * prepareAsync does not mark itself preparing.
     */
    protected boolean prepareMediaPlayer() {
        mMediaPlayer = createOrResetMediaPlayer();
        mMediaPlayer.setCacheable(mCacheable);
        mMediaPlayer.setCodecType(mCodecType);

        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setAudioAttributes(mAudioAttributes);
        if (mAudioSessionId > 0) {
            mMediaPlayer.setAudioSessionId(mAudioSessionId);
        }
        mMediaPlayer.setVolume(mVolume);

        try {
            mMediaDataSource.restore(mMediaPlayer);
        } catch (Exception e) {
            onError(mMediaPlayer, 100, 0);
            return false;
        }
        return true;
    }

    /**
     * Creates a player the first time; afterwards reuses mMediaPlayer, resetting it only from
     * state 3 or 0. An earlier error position above zero becomes a pending seek when the last
     * state was 3 and the data source did not change; e.g. an error at 42000 ms sets mSeekPosition
     * to 42000, which onPrepared then seeks to. The error position is cleared either way.
     */
    protected IMediaPlayer createOrResetMediaPlayer() {
        IMediaPlayer mediaPlayer;
        if (mMediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        } else {
            // Read before reset, because reset sets the state to 0.
            int lastState = getCurrentState();
            int lastErrorPosition = mErrorPosition;
            // 失败或空闲状态下先 reset
            if (lastState == 3 || lastState == 0) {
                reset(); // reset 后状态为 0
            }

            if (lastErrorPosition > 0) {
                // 播放失败之后复用Player，恢复错误位置
                if (lastState == 3 && !mIsDataSourceChanged) {
                    mSeekPosition = lastErrorPosition;
                }
                mErrorPosition = -1;
            }
            mediaPlayer = mMediaPlayer;
        }
        return mediaPlayer;
    }

    /**
     * Subclasses can swap the player through onCreateMediaPlayer; onMediaPlayerCreated then stores
     * it and routes every player callback to this controller.
     */
    protected IMediaPlayer createMediaPlayer() {
        IMediaPlayer player = onCreateMediaPlayer();
        onMediaPlayerCreated(player);
        return player;
    }

    protected IMediaPlayer onCreateMediaPlayer() {
        return new MediaPlayer();
    }

    protected void onMediaPlayerCreated(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setOnPreparedListener(this::onPrepared);
        mMediaPlayer.setOnErrorListener(this::onError);
        mMediaPlayer.setOnSeekCompleteListener(this::onSeekComplete);
        mMediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        mMediaPlayer.setOnCompletionListener(this::onCompletion);
        mMediaPlayer.setOnInfoListener(this::onInfo);
        mMediaPlayer.setOnBufferingUpdateListener(this::onBufferingUpdate);
    }

    @Override
    public void setCacheable(boolean cacheable) {
        mCacheable = cacheable;
    }

    @Override
    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    /**
     * Only stores the source; it reaches a player on the next prepareMediaPlayer.
     */
    @Override
    public void setDataSource(String url) {
        mIsDataSourceChanged = mMediaDataSource.save(url);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        mIsDataSourceChanged = mMediaDataSource.save(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mIsDataSourceChanged = mMediaDataSource.save(context, uri, headers);
    }

    @Override
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        mIsDataSourceChanged = mMediaDataSource.save(assetFileDescriptor);
    }

    @Override
    public void setSurface(Surface surface) {
        // 保存 surface，重建播放器时恢复
        if (mMediaPlayer != null && mSurface != surface) {
            mMediaPlayer.setSurface(surface);
        }
        mSurface = surface;
    }

    /**
     * Rebuilds the focus request with the new attributes, asking for full gain and accepting
     * delayed gain; setWillPauseWhenDucked(true) makes the can-duck loss reach onAudioFocusChange,
     * where volume is lowered here.
     */
    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        mAudioAttributes = audioAttributes;
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioAttributes(mAudioAttributes);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                    .setAcceptsDelayedFocusGain(true)
                    .setAudioAttributes(mAudioAttributes)
                    .setWillPauseWhenDucked(true)
                    .build();
        }
    }

    @Override
    public void setAudioSessionId(int audioSessionId) {
        mAudioSessionId = audioSessionId;
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioSessionId(audioSessionId);
        }
    }

    @Override
    public int getAudioSessionId() {
        return mAudioSessionId;
    }

    /**
     * Caches and applies the volume. While the target is 1, crossing zero changes focus: a
     * positive volume with no focus requests it, and zero or less with any focus abandons it. This
     * logic also runs when setDuckVolume and setNormalVolume call here.
     */
    @Override
    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
        if (mTargetState == 1) {
            if (volume > 0 && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                IHMediaLog.d("IHMediaPlayer", "request audio focus when have no focus and volume is larger than 0.");
                if (!requestAudioFocus()) {
                    IHMediaLog.d("IHMediaPlayer", "request audio focus fail when volume is larger than 0.");
                }
            } else if (volume <= 0 && mAudioFocus != AUDIO_NO_FOCUS_NO_DUCK) {
                IHMediaLog.d("IHMediaPlayer", "abandon audio focus when have focus and volume is 0.");
                if (!abandonAudioFocus()) {
                    IHMediaLog.d("IHMediaPlayer", "abandon audio focus fail when volume is 0.");
                }
            }
        }
    }

    /**
     * Saves the old volume and lowers it only when above VOLUME_DUCK; mAudioFocus is already
     * AUDIO_NO_FOCUS_CAN_DUCK when this runs, so setVolume neither requests nor abandons focus.
     */
    private void setDuckVolume() {
        IHMediaLog.d("IHMediaPlayer", "setDuckVolume " + mVolume);
        if (mVolume > VOLUME_DUCK) {
            mTmpVolume = mVolume;
            setVolume(VOLUME_DUCK);
        }
    }

    /**
     * Restores the saved volume once and resets mTmpVolume, so a second call, or one with nothing
     * saved, does nothing.
     */
    private void setNormalVolume() {
        IHMediaLog.d("IHMediaPlayer", "setNormalVolume " + mTmpVolume);
        if (mTmpVolume >= 0) {
            setVolume(mTmpVolume);
            mTmpVolume = -1f;
        }
    }

    /**
     * Player-backed getters fall back to 0, null or -1 while no player exists.
     */
    @Override
    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getBandwidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getBandwidth();
    }

    @Override
    public Bundle getMetadata() {
        return mMediaPlayer == null ? null : mMediaPlayer.getMetadata();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mMediaPlayer == null ? null : mMediaPlayer.getTrackInfo();
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mMediaPlayer == null ? -1 : mMediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void selectTrack(int track) {
        if (mMediaPlayer != null) {
            mMediaPlayer.selectTrack(track);
        }
    }

    @Override
    public void deselectTrack(int track) {
        if (mMediaPlayer != null) {
            mMediaPlayer.deselectTrack(track);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    /**
     * Reflects the controller's flag, not the player, so it is false until onPrepared runs.
     */
    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public int getLoadState() {
        return mLoadState;
    }

    /**
     * Callbacks fire only on an actual change, so repeated buffering ends stay at 3 without repeat
     * reports.
     */
    private void setLoadState(int state) {
        if (mLoadState != state) {
            mLoadState = state;
            onLoadStateChanged(state);
        }
    }

    /**
     * Notifies listeners only on change but logs every call.
     */
    private void setCurrentState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            onCurrentStateChanged(state);
        }
        IHMediaLog.i("IHMediaPlayer", "Current state = " + state);
    }

    /**
     * Reasons passed on: 0 from the completion callback, 2 from stop, and 1 or 3 to 6 from
     * onError.
     */
    private void setCompletion(int reason) {
        onCompletion(reason);
    }

    /**
     * Ignored while prepared or already preparing. When a player was set up, marks preparing
     * before the asynchronous prepare and starts bandwidth polling, which onPrepared stops.
     */
    @Override
    public void prepareAsync() {
        if (!isPrepared() && !mIsPreparing) {
            if (prepareMediaPlayer()) {
                mIsPreparing = true;
                mMediaPlayer.prepareAsync();
                startUpdateBuffering();
            }
        }
    }

    /**
     * Requests focus first so startInner sees the result. The target becomes 1 after startInner,
     * ready for a later prepared callback, and progress polling begins even while preparing,
     * reporting 0 until prepared.
     */
    @Override
    public void start() {
        // 音量为 0 时不申请音频焦点
        if (mVolume > 0) {
            if (!requestAudioFocus()) {
                IHMediaLog.w("IHMediaPlayer", "requestAudioFocus fail when start !");
            }
        } else {
            IHMediaLog.d("IHMediaPlayer", "won't requestAudioFocus when volume is 0");
        }

        startInner();
        mTargetState = 1;
        startUpdateProgress();
    }

    /**
     * When prepared and not playing, starts only with focus or at zero volume, taking the locks
     * first; without focus it defers through mPlayOnFocusGain. When not prepared, it prepares and
     * leaves starting to onPrepared.
     */
    private void startInner() {
        if (isPrepared()) {
            if (!isPlaying()) {
                if (mAudioFocus == AUDIO_FOCUSED || mVolume <= 0) {
                    acquireLock();
                    mMediaPlayer.start();
                    setCurrentState(1);
                } else {
                    // 没有音频焦点时等获得焦点后再播放
                    mPlayOnFocusGain = true;
                }
            }
        } else {
            prepareAsync();
        }
    }

    /**
     * Pauses, drops focus and sets the target to 2; clearing mPlayOnFocusGain keeps a later focus
     * gain from restarting playback, and stopUpdateProgress sends one final position.
     */
    @Override
    public void pause() {
        pauseInner();
        if (!abandonAudioFocus()) {
            IHMediaLog.w("IHMediaPlayer", "give up audio focus fail when pause !");
        }
        // 主动暂停，获得焦点时不自动恢复
        mPlayOnFocusGain = false;

        mTargetState = 2;
        stopUpdateProgress();
    }

    /**
     * Sets state 2 whenever prepared, even if the player was not playing, so a prepare with target
     * 2 ends in state 2.
     */
    private void pauseInner() {
        if (isPrepared()) {
            if (isPlaying()) {
                mMediaPlayer.pause();
                releaseLock();
            }
            setCurrentState(2);
        }
    }

    /**
     * Calls before any player exists are dropped. When prepared and not already seeking, the target
     * becomes the current state so onSeekComplete can return to it, and the state becomes 4 for a forward or equal
     * position or 5 for a backward one; e.g. at 10000 ms, seekTo(3000) gives 5. When not prepared,
     * the position waits in mSeekPosition for onPrepared.
     */
    @Override
    public void seekTo(int position) {
        if (mMediaPlayer == null) {
            return;
        }
        if (isPrepared()) {
            IHMediaLog.i("IHMediaPlayer", "seekTo " + position);
            // 记录 seek 前的状态，seek 完成后恢复
            if (mCurrentState != 4 && mCurrentState != 5) {
                mTargetState = mCurrentState;
            }
            if (position >= getCurrentPosition()) {
                setCurrentState(4);
            } else {
                setCurrentState(5);
            }
            mMediaPlayer.seekTo(position);
            // Reports progress right after the seek call instead of waiting for the next tick.
            updateProgress();
        } else {
            prepareAsync();
            mSeekPosition = position;
        }
    }

    /**
     * Stops the player but keeps it for reuse: clears the prepared flags, releases focus and
     * locks, reports reason 2 and sets state 0, so the next prepare resets it in
     * createOrResetMediaPlayer.
     */
    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mIsPrepared = false;
        mIsPreparing = false;
        mShouldResumeMedia = false;

        releaseAudioFocus();
        releaseLock();
        setCompletion(2);
        setCurrentState(0);
        stopUpdateProgress();
        stopUpdateBuffering();
    }

    /**
     * Like stop, but without completion reporting or releasing focus and locks.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mIsPrepared = false;
        mIsPreparing = false;
        mShouldResumeMedia = false;
        setCurrentState(0);
        stopUpdateProgress();
        stopUpdateBuffering();
    }

    /**
     * Clears the stored data source and drops the player, so the next prepare creates a new one
     * with nothing to restore until a source is set; the unregister is caught and logged because
     * unregistering twice throws.
     */
    @Override
    public void release() {
        mIsPrepared = false;
        mIsPreparing = false;
        mShouldResumeMedia = false;
        mMediaDataSource.clear();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        releaseAudioFocus();
        releaseLock();
        stopUpdateProgress();
        stopUpdateBuffering();
        try {
            mApplication.unregisterReceiver(mAudioNoisyReceiver);
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }
    }

    /**
     * Flags are set before super so isPrepared() is already true there. Then the player moves to
     * the target state, any pending seek runs and bandwidth polling stops; mSeekPosition is
     * cleared after seekTo, which no longer stores it now that the player is prepared.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        mIsPreparing = false;
        mIsPrepared = true;

        super.onPrepared(mp);
        setLoadState(3);

        if (mTargetState == 1) {
            startInner();
        } else if (mTargetState == 2) {
            pauseInner();
        }

        if (mSeekPosition >= 0) {
            seekTo(mSeekPosition);
            mSeekPosition = -1;
        }

        stopUpdateBuffering();
    }

    /**
     * seekTo stored the pre-seek state in mTargetState; if it differs from the seek state, start()
     * or pause() is called to return to it.
     */
    @Override
    protected void onSeekComplete(IMediaPlayer mp) {
        super.onSeekComplete(mp);
        if (mTargetState != mCurrentState) {
            if (mTargetState == 1) {
                start();
            } else if (mTargetState == 2) {
                pause();
            }
        }
    }

    /**
     * Clears the prepared flags, drops focus and records the position for a retry, then maps what
     * 101 to 104 onto completion reasons 3 to 6, with any other what giving 1, and sets state 3.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        mIsPreparing = false;
        mIsPrepared = false;

        abandonAudioFocus();

        // 播放失败
        super.onError(mp, what, extra);
        // 现场位置恢复，在重试prepare解码时需要
        mErrorPosition = getCurrentPosition();

        int completeType;
        switch (what) {
            case 101:
                completeType = 3;
                break;
            case 102:
                completeType = 4;
                break;
            case 103:
                completeType = 5;
                break;
            case 104:
                completeType = 6;
                break;
            default:
                completeType = 1;
                break;
        }
        setCompletion(completeType);
        setCurrentState(3);
        stopUpdateProgress();
        stopUpdateBuffering();
        releaseLock();

        return true;
    }

    /**
     * Drops focus, reports reason 0, sets state 6 and stops progress before the listener in super
     * runs.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        abandonAudioFocus();
        releaseLock();
        setCompletion(0);
        setCurrentState(6);
        stopUpdateProgress();
        super.onCompletion(mp);
    }

    /**
     * Routes 3 and 10004 to the first-frame hooks, 701 and 702 to buffering start and end, and 703
     * with its extra to onBuffering; every code still reaches super.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case 3:
                // 首帧渲染
                onFirstFrameRender();
                break;
            case 10004:
                // 首帧解码
                onFirstFrameDecode();
                break;
            case 701:
                onBufferingStart();
                break;
            case 702:
                onBufferingEnd();
                break;
            case 703:
                onBuffering(extra);
                break;
        }
        return super.onInfo(mp, what, extra);
    }

    /**
     * Buffering start and end also drive the load state, 4 and then back to 3.
     */
    @Override
    protected void onBufferingStart() {
        super.onBufferingStart();
        setLoadState(4);
    }

    @Override
    protected void onBufferingEnd() {
        super.onBufferingEnd();
        setLoadState(3);
    }

    /**
     * Resumes only after autoPause paused real playback, then clears the flag; stop, reset and
     * release clear it too.
     */
    @Override
    public void autoStart() {
        if (mShouldResumeMedia) {
            start();
            mShouldResumeMedia = false;
        }
    }

    /**
     * pause() leaves mShouldResumeMedia alone, so setting it after the call sticks.
     */
    @Override
    public void autoPause() {
        // 仅在正在播放时暂停并标记自动恢复
        if (isPlaying()) {
            pause();
            mShouldResumeMedia = true;
        }
    }

    /**
     * The flag is set right after queuing the first message; the handler checks it only when that
     * message runs.
     */
    private void startUpdateProgress() {
        // 先停止已有的进度更新
        stopUpdateProgress();

        mHandler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
        mIsUpdatingProgress = true;
    }

    /**
     * Reports 0 while not prepared, so polling during preparation sends 0.
     */
    private void updateProgress() {
        int position = isPrepared() ? getCurrentPosition() : 0;
        onProgressChanged(position);
    }

    /**
     * The final position is reported once, since the first call clears the flag.
     */
    private void stopUpdateProgress() {
        // 停止更新，同时更新一次当前最终位置，mIsUpdatingProgress标志变量辅助优化调用次数
        if (mIsUpdatingProgress) {
            // 仍在更新进度时，先回调一次最终位置
            updateProgress();
        }
        mIsUpdatingProgress = false;
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Also calls onBufferingStart, setting load state 4 for the prepare; stopUpdateBuffering in
     * onPrepared sets it back to 3 through onBufferingEnd.
     */
    private void startUpdateBuffering() {
        if (!mIsUpdatingBuffering) {
            onBufferingStart();
            mHandler.sendEmptyMessage(MSG_UPDATE_BUFFERING);
            mIsUpdatingBuffering = true;
        }
    }

    /**
     * Bandwidth from the player, or 0 without one, is reported as the buffering value.
     */
    private void updateBuffer() {
        onBuffering(getBandwidth());
    }

    private void stopUpdateBuffering() {
        // 停止更新，mIsUpdatingBuffering标志变量辅助优化调用次数
        if (mIsUpdatingBuffering) {
            mHandler.removeMessages(MSG_UPDATE_BUFFERING);
            mIsUpdatingBuffering = false;
            onBufferingEnd();
        }
    }

    /**
     * 申请 WifiLock 和 WakeLock
     */
    protected void acquireLock() {
        // Takes each lock only when not held, so repeated starts take it once, and each in its own
        // try so a failure on one still lets the other run.
        try {
            if (mWifiLock != null && !mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放 WifiLock 和 WakeLock
     */
    protected void releaseLock() {
        // Releases only held locks; pauseInner, stop and release call this, so a paused or stopped
        // player lets the device sleep.
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }

        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            IHMediaLog.e("IHMediaPlayer", e);
        }
    }

    /**
     * Pauses only when the target is 1; pause() also drops focus and stops progress.
     */
    protected void onAudioBecomingNoisy() {
        IHMediaLog.d("IHMediaPlayer", "onAudioBecomingNoisy");
        if (mTargetState == 1) {
            pause();
        }
    }

    /**
     * Calls the system only when not already focused. Granted sets AUDIO_FOCUSED; delayed sets
     * mPlayOnFocusGain so the later gain starts playback, but still returns false. Any request
     * that does not throw marks the listener registered.
     */
    protected boolean requestAudioFocus() {
        IHMediaLog.d("IHMediaPlayer", "requestAudioFocus");
        if (mAudioFocus != AUDIO_FOCUSED) {
            try {
                int result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = mAudioManager.requestAudioFocus((AudioFocusRequest) mAudioFocusRequest);
                } else {
                    // deprecated in api level 26 and higher
                    result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mAudioFocus = AUDIO_FOCUSED;
                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    mPlayOnFocusGain = true;
                }
                mHasRegisterAudioFocus = true;
            } catch (Exception e) {
                IHMediaLog.e("IHMediaPlayer", e);
            }
        }
        return mAudioFocus == AUDIO_FOCUSED;
    }

    /**
     * Calls the system only from AUDIO_FOCUSED and returns whether the level is now
     * AUDIO_NO_FOCUS_NO_DUCK; from the can-duck level it makes no call and returns false.
     */
    protected boolean abandonAudioFocus() {
        IHMediaLog.d("IHMediaPlayer", "abandonAudioFocus");
        if (mAudioFocus == AUDIO_FOCUSED) {
            try {
                int result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = mAudioManager.abandonAudioFocusRequest((AudioFocusRequest) mAudioFocusRequest);
                } else {
                    result = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                }
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
                }
                mHasRegisterAudioFocus = false;
            } catch (Exception e) {
                IHMediaLog.e("IHMediaPlayer", e);
            }
        }
        return mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK;
    }

    /**
     * Abandons based on the registration flag alone, so it also covers a delayed or ducked
     * request; mAudioFocus is then reset to AUDIO_NO_FOCUS_NO_DUCK.
     */
    protected void releaseAudioFocus() {
        if (mHasRegisterAudioFocus) {
            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = mAudioManager.abandonAudioFocusRequest((AudioFocusRequest) mAudioFocusRequest);
            } else {
                result = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                IHMediaLog.w("IHMediaPlayer", "releaseAudioFocus fail");
            }
            mHasRegisterAudioFocus = false;
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Callbacks off the main thread go to the front of the handler queue, ahead of pending
     * progress ticks; the handler then calls this again on the main thread, taking the direct
     * path.
     */
    private void onAudioFocusChangeInner(int focusChange) {
        // 音频焦点变化统一在主线程处理
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onAudioFocusChange(focusChange);
        } else {
            Message msg = mHandler.obtainMessage(MSG_DISPATCH_AUDIO_FOCUS_CHANGE, focusChange, focusChange);
            mHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Acts only when the mapped level changes, cancelling any duck-timeout pause first. Gain
     * restores volume and resumes a deferred start; full or transient loss restores volume and
     * pauses a target of 1, marking it to resume on gain; can-duck lowers volume and schedules a
     * pause. Example: ducking at 0.8 sets 0.2, and a gain within 5000 ms cancels the pause and
     * restores 0.8.
     */
    private void onAudioFocusChange(int focusChange) {
        IHMediaLog.d("IHMediaPlayer", "onAudioFocusChange. focusChange = " + focusChange);
        int mode;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: // 1
                mode = AUDIO_FOCUSED;
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // -1 长时间丢失焦点
                mode = AUDIO_NO_FOCUS_NO_DUCK;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // -2 短暂性丢失焦点
                mode = AUDIO_NO_FOCUS_NO_DUCK;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // -3 短暂性丢失焦点并作降音处理
                mode = AUDIO_NO_FOCUS_CAN_DUCK;
                break;
            default:
                IHMediaLog.e("IHMediaPlayer", "onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
                return;
        }

        if (mAudioFocus != mode) {
            cancelDelayPause();

            if (mode == AUDIO_NO_FOCUS_NO_DUCK) {
                // 在更新焦点状态前恢复音量，避免再次申请焦点
                setNormalVolume();
            }
            mAudioFocus = mode;
            IHMediaLog.d("IHMediaPlayer", "setup audio focus " + mode);
            switch (mode) {
                case AUDIO_FOCUSED:
                    setNormalVolume();
                    if (mPlayOnFocusGain && mTargetState == 1) {
                        startInner();
                    }
                    break;
                case AUDIO_NO_FOCUS_NO_DUCK:
                    if (mTargetState == 1) {
                        pauseInner();
                        mPlayOnFocusGain = true;
                    }
                    break;
                case AUDIO_NO_FOCUS_CAN_DUCK:
                    setDuckVolume();
                    // 倒计时
                    sendDelayPause();
                    break;
            }
        }
    }

    /**
     * Replaces any pending duck pause, so the 5000 ms delay restarts from the latest duck.
     */
    protected void sendDelayPause() {
        cancelDelayPause();
        Message msg = mHandler.obtainMessage(MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED);
        mHandler.sendMessageDelayed(msg, MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED_DELAY);
    }

    protected void cancelDelayPause() {
        mHandler.removeMessages(MSG_PAUSE_MEDIA_WHEN_AUDIO_FOCUS_DUCKED);
    }

    /**
     * Runs once the ducked state has lasted 5000 ms; a full pause() clears mPlayOnFocusGain, so a
     * later gain does not restart playback.
     */
    private void onAudioDuckTimeout() {
        if (mTargetState == 1) {
            pause();
        }
    }
}
