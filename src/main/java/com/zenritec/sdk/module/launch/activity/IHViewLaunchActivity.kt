/*
 * A cold-start entry that shows an empty layout. After 100 ms it saves any scheme from its intent
 * into IHLaunchSchemeUtils, starts the main activity chosen by the subclass and finishes itself
 * without a transition. The saved scheme waits there until handleLaunchScheme consumes it.
 */
package com.zenritec.sdk.module.launch.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.widget.util.ThemeUtils
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.utils.IHLaunchSchemeUtils

/**
 * 冷启页面，记录 scheme 后跳转主页面
 */
abstract class IHViewLaunchActivity : AppCompatActivity() {

    /**
     * Subclasses return the activity class that is started after the delay.
     */
    abstract fun getMainActivityClass(): Class<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeUtils.applySystemUiVisibility(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ih_activity_empty_launch)
        IHThreadUtils.executeInMainThreadWithDelay({
            if (isFinishing || isDestroyed) return@executeInMainThreadWithDelay
            // 处理采集到的 scheme
            intent?.getStringExtra("scheme")?.let {
                IHLaunchSchemeUtils.setLaunchScheme(it)
            }
            startActivity(Intent(this, getMainActivityClass()))
            overridePendingTransition(0, 0)
            finish()
        }, 100)
    }
}
