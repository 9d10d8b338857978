/*
 * A placeholder launch activity with no content of its own. On create it applies fullscreen
 * settings and records its task id. On every resume it waits 50 ms, then either shows the privacy
 * dialog or closes. Closing marks statistics ready to upload, runs the onDismiss hook, broadcasts
 * the launch-dismiss router action, finishes without animation and opens any scheme passed in the
 * intent. Because the check repeats on each resume, returning to this activity after the dialog
 * runs the decision again.
 */
package com.zenritec.sdk.module.launch.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.lib.widget.util.ThemeUtils
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.utils.IHLaunchRouterUtils
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

/**
 * 占位启动页
 */
open class IHEmptyLaunchActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applySystemUiVisibility(this)
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_ZenriTecSDK_Fullscreen)
        // Stores this activity's task id in IHActivityManager so that other code can find the
        // app's task.
        IHActivityManager.getInstance().appActivityTaskId = taskId
        // On Android 9 and later, short-edges mode lets the window extend into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun onResume() {
        super.onResume()
        IHThreadUtils.executeInMainThreadWithDelay({ finishOrShowPrivacyDialog() }, 50)
    }

    private fun finishOrShowPrivacyDialog() {
        // The delayed check may run after the activity is gone, so it stops here instead of
        // touching a destroyed activity.
        if (isDestroyed) {
            return
        }
        if (!IHPrivacyComponent.getInstance().shouldShowPrivacyDialog()) {
            dismiss()
        } else {
            IHPrivacyComponent.getInstance().showPrivacyDialog()
        }
    }

    private fun dismiss() {
        IHStatisticsManager.ready2Upload(true)
        // Subclasses hook in here, before the dismiss action is sent and before the activity
        // finishes.
        onDismiss()
        IHLaunchRouterUtils.sendLaunchDismissAction()
        finish()
        // Zero animations make the placeholder vanish without a visible transition.
        overridePendingTransition(0, 0)
        intent?.let {
            // 处理采集到的 scheme
            val scheme = it.getStringExtra("scheme")
            if (!TextUtils.isEmpty(scheme)) {
                IHSchemeDispatcher(this).openURL(scheme, 0, null, null)
            }
        }
    }

    protected open fun onDismiss() {
    }

}
