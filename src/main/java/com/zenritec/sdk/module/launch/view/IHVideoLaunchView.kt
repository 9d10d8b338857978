/*
 * Plays a splash video and finishes once playback ends. initView chooses one of two layouts by
 * IHLaunchVideoUtils.isImPureVideo(), binds the VideoView, sets its URI and listeners, and starts
 * playback. onCompletion marks the view complete and calls finishOrShowPrivacyDialog. While the
 * video has not completed, onPause saves the position and pauses, and onResume seeks back to that
 * position and restarts.
 */
package com.zenritec.sdk.module.launch.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.utils.IHLaunchVideoUtils

/**
 * Description: 启屏视频
 */
class IHVideoLaunchView : IHBaseLaunchView, MediaPlayer.OnCompletionListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet)

    constructor(context: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, mAttributeSet, defStyleAttr
    )

    private var mLaunchVideoView: VideoView? = null

    /**
     * Position in milliseconds saved by onPause; it starts at 0, so a resume before any pause
     * seeks to the beginning.
     */
    private var mVideoCurrantPosition = 0

    override fun initView() {
        super.initView()
        if (IHLaunchVideoUtils.isImPureVideo()) {
            inflate(
                context,
                R.layout.ih_sdk_module_launch_video_impure_color_splash, this
            )
        } else {
            inflate(
                context,
                R.layout.ih_sdk_module_launch_video_pure_color_splash, this
            )
        }
        mLaunchVideoView = findViewById(R.id.vv_launch)
        if (mLaunchVideoView != null) {
            mLaunchVideoView!!.setVideoURI(IHLaunchVideoUtils.getVideoUri())
            mLaunchVideoView!!.setOnCompletionListener(this)
            // Runs once the media is prepared; only the impure layout passes the player and view
            // to adapterImpureVideoSize.
            mLaunchVideoView!!.setOnPreparedListener { mp ->
                if (IHLaunchVideoUtils.isImPureVideo() && mLaunchVideoView != null) {
                    IHLaunchVideoUtils.adapterImpureVideoSize(
                        mp, mLaunchVideoView!!
                    )
                }
                // The background is swapped only when the first video frame renders; returning
                // true marks that event handled, and every other event returns false.
                mp.setOnInfoListener(MediaPlayer.OnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // getDrawable with a theme argument needs API 21, so on older versions the
                        // background stays unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mLaunchVideoView!!.setBackground(
                                resources.getDrawable(
                                    R.drawable.ih_launch_video_playing_bg,
                                    null
                                )
                            )
                        }
                        return@OnInfoListener true
                    }
                    false
                })
            }
            mLaunchVideoView!!.start()
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        isComplete = true
        finishOrShowPrivacyDialog()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        // Playback is restored only before completion; for example, a pause at 3400 ms leads to a
        // seek to 3400 and then a restart.
        if (!isComplete) {
            if (mLaunchVideoView != null) {
                mLaunchVideoView!!.seekTo(mVideoCurrantPosition)
            }
            if (mLaunchVideoView != null) {
                mLaunchVideoView!!.start()
            }
        }
        IHThreadUtils.executeInMainThreadWithDelay({
            finishOrShowPrivacyDialog()
        }, 500)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        // The position is saved only while playing, so a pause after completion leaves the stored
        // value untouched.
        if (mLaunchVideoView != null && !isComplete) {
            mVideoCurrantPosition = mLaunchVideoView!!.currentPosition
            mLaunchVideoView!!.pause()
        }
    }

}
