/*
 * Creates one AndroidBug5497Workaround per activity and drives it from the lifecycle: onResume
 * attaches the layout listener, while onPause and onRestart turn resizing off and detach it.
 */
package com.zenritec.sdk.lib.webkit.ui.page.keyboard

import android.os.Bundle

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity

/**
 * 在生命周期中通过 [AndroidBug5497Workaround] 处理软键盘弹出时的布局调整
 */
open class IHKeyboardBlockActivity : IHSDKTaskActivity() {

    private var mAndroidBug: AndroidBug5497Workaround? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.d(TAG, "onCreate")
        mAndroidBug = AndroidBug5497Workaround(this)
    }

    override fun onRestart() {
        super.onRestart()
        L.d(TAG, "onRestart")
        // onRestart runs before onResume, so a returning activity resumes with resizing held off
        // until the three-second delay clears the flag.
        mAndroidBug?.stopResize()
    }

    override fun onResume() {
        super.onResume()
        L.d(TAG, "onResume")
        mAndroidBug?.addListener()
    }

    override fun onPause() {
        super.onPause()
        L.d(TAG, "onPause")
        mAndroidBug?.stopResize()
    }

    companion object {
        const val TAG = "IHKeyboardBlockActivity"
    }

    override fun getContentViewLayoutId(): Int {
        return 0
    }
}
