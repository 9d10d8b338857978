/*
 * Implements PublicUtilApi by storing an eye-comfort flag in shared storage and applying it to
 * every activity through lifecycle callbacks, plus an optional keep-screen-on flag for newly
 * created activities. init must run first, because it sets the lateinit Application and
 * initializes IHSpStorage, which the other methods rely on. Each activity gets an eye-comfort
 * overlay view added after creation. The overlay state is reapplied on every resume, so activities
 * already in the back stack follow later changes. setEyeComfortEnabled animates that overlay in
 * the current activity and then stores the new value.
 */
package com.zenritec.sdk.lib.utils.realpublicapi

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHColorUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.publicinterface.PublicUtilApi
import com.zenritec.sdk.utils.R

class RealPublicUtilApi : PublicUtilApi {

  companion object {
    const val SP_STORAGE_KEY = "utils_sp"
    const val EYE_SP_KEY = "eye_conform_key"
  }

  private lateinit var mApplication: Application
  override fun init(application: Application) {
    mApplication = application
    application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    IHSpStorage.initialize(mApplication)
  }

  override fun isPad(): Boolean {
    return IHDeviceUtils.isPad(mApplication)
  }

  override fun isEyeComfortEnabled(): Boolean {
    return IHSpStorage.getInstance(SP_STORAGE_KEY).getBoolean(EYE_SP_KEY)
  }

  override fun setEyeComfortEnabled(enable: Boolean): Boolean {
    // Returns false without changes when called again too quickly or when the stored value already
    // equals enable; true means an animation was started and the value saved.
    if (IHViewUtils.isFastDoubleClick(EYE_SP_KEY)) {
      return false
    }
    if (isEyeComfortEnabled() == enable) {
      return false
    } else {
      //护眼模式做一个动画效果
      var start = 0
      val end = IHColorUtils.eyeComfortColor
      val eyeComfortView =
          IHActivityUtils.getCurrentActivity().findViewById<View>(R.id.eye_comfort_view_id)
      val appearEyeComfort = enable
      // Showing animates from 0 (all ARGB channels zero) to the eye-comfort color over 300 ms;
      // hiding runs the same path in reverse.
      val colorAnimator = if (appearEyeComfort) {
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            start,
            end
        )
      } else {
        ValueAnimator.ofObject(
            ArgbEvaluator(),
            end,
            start
        )
      }
      colorAnimator.addUpdateListener { animation ->
        eyeComfortView.setBackgroundColor(
            (animation.animatedValue as Int)
        )
      }
      colorAnimator.duration = 300
      colorAnimator.start()
      // The value is saved right away while the animation is still running, so isEyeComfortEnabled
      // reports the new state immediately.
      IHSpStorage.getInstance(SP_STORAGE_KEY).putBoolean(EYE_SP_KEY, enable)
      return true
    }
  }


  private var enableKeepScreenOn = false

  /**
   * Only read in onActivityCreated, so the flag affects activities created afterwards and leaves
   * windows that are already open untouched.
   */
  override fun setKeepScreenOn(enable: Boolean) {
    enableKeepScreenOn = enable
  }

  private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
      // Exceptions are caught and printed in every callback, so a failing window or view lookup
      // does not interrupt the activity lifecycle.
      try {
        if (enableKeepScreenOn) {
          activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
      try {
        @Suppress("PrivatePropertyName")
        val safe_eye_comfort_view_id = R.id.eye_comfort_view_id
        IHViewUtils.addEyeComfortView(activity, safe_eye_comfort_view_id)
        if (IHUtilHelper.getInstance().isEyeComfortEnabled()) {
          IHViewUtils.openEyeComfort(activity, safe_eye_comfort_view_id)
        } else {
          IHViewUtils.closeEyeComfort(activity, safe_eye_comfort_view_id)
        }
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
      try {
        if (isEyeComfortEnabled()) {
          IHViewUtils.openEyeComfort(activity, R.id.eye_comfort_view_id)
        } else {
          IHViewUtils.closeEyeComfort(activity, R.id.eye_comfort_view_id)
        }
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
  }
}
