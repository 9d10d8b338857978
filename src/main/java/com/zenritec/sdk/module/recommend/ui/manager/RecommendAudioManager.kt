/*
 * Plays a looping background track through MediaPlayer and four short effects through a SoundPool
 * limited to three streams. initialize must run first. It creates each player once and loads the
 * effects on a new thread. When the entry effect finishes loading, it plays on its own unless the
 * device is low-memory. onStart and onStop resume and pause the track, and onStop also stops the
 * last effect. onClear stops both players and drops them, so a later initialize builds new ones.
 */
package com.zenritec.sdk.module.recommend.ui.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.module.recommend.R

object RecommendAudioManager : SoundPool.OnLoadCompleteListener {

    /**
     * Set on every initialize call. When true, the entry effect does not play on its own after
     * loading, but playSoundEffect still plays effects on request.
     */
    private var isLowMemoryDevice = false

    private var mediaPlayer: MediaPlayer? = null

    private var soundPool: SoundPool? = null

    /**
     * Sample ids returned by SoundPool.load. The value -1 means not loaded yet, and
     * playSoundEffect skips any type whose id is still -1.
     */
    private var audioInit = -1
    private var audioNew = -1
    private var audioClose = -1
    private var audioClick = -1

    /**
     * Stream id of the last effect played. It is stopped before the next effect starts, so only
     * one effect sounds at a time.
     */
    private var currentSoundId = -1

    enum class AudioType{
        INIT, // 入场
        NEW, // 新卡片
        CLOSE, // 关闭卡片
        CLICK // 点击
    }

    fun initialize(context: Context) {
        isLowMemoryDevice = IHDeviceUtils.isLowMemoryDevice(context)

        //mediaPlayer优先初始化
        if (mediaPlayer == null) {
            // The null check means repeated initialize calls reuse the same player, and looping
            // keeps the track repeating until it is paused or stopped.
            mediaPlayer = MediaPlayer.create(context, R.raw.ih_sdk_recommend_bg)
            mediaPlayer?.isLooping = true
        }

        //播放动画音效时
        if (soundPool == null) {
            // On API 21 and later the pool is built from media/music AudioAttributes; older
            // versions use the legacy constructor on the music stream. Both allow three streams at
            // once.
            soundPool = if (Build.VERSION.SDK_INT >= 21) {
                val attributes: AudioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build()
                SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build()
            } else {
                SoundPool(3, AudioManager.STREAM_MUSIC, 0)
            }
        }

        //在子线程中加载
        IHThreadUtils.executeInNewThread {
            // The loads run off the calling thread. Each id is assigned when its load call
            // returns, and the listener is attached after all four calls.
            audioNew = soundPool!!.load(
                context.applicationContext,
                R.raw.ih_sdk_recommend_new, 1
            )
            audioInit = soundPool!!.load(
                context.applicationContext,
                R.raw.ih_sdk_recommend_init, 1
            )
            audioClose = soundPool!!.load(
                context.applicationContext,
                R.raw.ih_sdk_recommend_close, 1
            )
            audioClick = soundPool!!.load(
                context.applicationContext, R.raw.ih_sdk_recommend_click, 1
            )
            soundPool!!.setOnLoadCompleteListener(this)
        }
    }

    /**
     * A status of 0 means success. Only the entry effect's completion triggers playback; other
     * samples finishing their load are ignored.
     */
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        if (isLowMemoryDevice) {
            return
        }
        if (sampleId == audioInit && status == 0) {
            playSoundEffect(AudioType.INIT)
        }
    }

    /**
     * 播放音效
     * @param type 音效类型
     */
    fun playSoundEffect(type: AudioType) {
        //卡片开场和余项
        val soundId = when (type) {
            // Maps the requested type to its loaded sample id.
            AudioType.INIT -> {
                audioInit
            }
            AudioType.NEW -> {
                audioNew
            }
            AudioType.CLICK -> {
                audioClick
            }
            AudioType.CLOSE -> {
                audioClose
            }
        }
        //获取系统音量，控制播放的播放音量
        val mgr: AudioManager =
            UtilsModule.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamVolumeCurrent: Int = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
        val streamVolumeMax: Int = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Effect volume follows the media stream as a fraction; for example, a current level of 6
        // with a maximum of 15 gives 0.4 for both channels.
        val volume = streamVolumeCurrent.toFloat() / streamVolumeMax

        //播放第一张的开场动画,播放余项的时候，停掉上一个，立刻播放下一个
        if (soundPool != null && -1 != soundId) {
            //停掉上一个播放
            if (-1 != currentSoundId) { //-1 第一次播放
                soundPool!!.stop(currentSoundId)
            }
            // Arguments are left and right volume, priority 1, loop 0 (play once) and rate 1f
            // (normal speed). The returned stream id is kept for the next stop.
            currentSoundId =
                soundPool!!.play(soundId, volume, volume, 1, 0, 1f)
        }
    }

    /**
     * Starts or resumes the track only when it is not already playing, so repeated calls do not
     * restart it.
     */
    fun onStart() {
        mediaPlayer?.let { mediaPlayer->
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        }
    }

    /**
     * Pauses the track rather than stopping it, so onStart can continue from the same position.
     */
    fun onStop() {
        mediaPlayer?.let { mediaPlayer ->
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
        }
        soundPool?.let { soundPool->
            //停止当前正在播放的音效
            if (-1 != currentSoundId) { //-1 表示尚未播放
                soundPool.stop(currentSoundId)
            }
        }
    }

    /**
     * Both fields are set to null after stopping or releasing. Until initialize runs again,
     * onStart does nothing and playSoundEffect skips playback.
     */
    fun onClear() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
        soundPool?.let {
            it.release()
            soundPool = null
        }
    }
}
