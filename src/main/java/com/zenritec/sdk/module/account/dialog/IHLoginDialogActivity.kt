/*
 * Shows a prompt as a dialog-styled Activity: the title, content and button texts come from Intent
 * extras set by IHLoginDialogManager, and the button handlers run the callback stored on that
 * manager. initView must run before initData, since initData writes into the lateinit views that
 * initView assigns. Each button closes the screen, logs a statistics event, invokes the shared
 * callback and then clears it, so a later dialog cannot reach a stale listener.
 */
package com.zenritec.sdk.module.account.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.base.IHBaseLoginActivity
import com.zenritec.sdk.module.account.callback.IHLoginDialogCallback
import com.zenritec.sdk.module.account.constant.IHDialogConstant
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

/**
 * 功能：用于弹出提示对话框
 */
class IHLoginDialogActivity : IHBaseLoginActivity() {
    private lateinit var mContentTV: TextView
    private lateinit var mTitleTV: TextView
    private lateinit var mCancelButton: Button
    private lateinit var mConfirmButton: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDialog = true //设置 Dialog 样式的 Activity
        initView()
        initData()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_account_dialog_activity
    }

    private fun initView() {
        val mainLayout = findViewById<LinearLayout>(R.id.activity_dialog_main_layout)
        mConfirmButton = findViewById(R.id.btn_confirm)
        // Logs the display event as soon as the views are built.
        statistic("1002149")
        mConfirmButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (IHViewUtils.isFastDoubleClick(IHDialogConstant.DOUBLE_CLICK_TAG)) {
                return@OnClickListener
            }
            finish()
            statistic("1002150")
            val callback: IHLoginDialogCallback? = IHLoginDialogManager.loginDialogCallback
            callback?.onConform()
            // Reading and then clearing the shared field makes each callback fire for one click at
            // most.
            IHLoginDialogManager.loginDialogCallback = null
        })
        mCancelButton = findViewById(R.id.btn_cancel)
        mCancelButton.setOnClickListener(View.OnClickListener { v: View? ->
            finish()
            statistic("1002151")
            val callback: IHLoginDialogCallback? = IHLoginDialogManager.loginDialogCallback
            callback?.onCancel()
            IHLoginDialogManager.loginDialogCallback = null
        })
        mContentTV = findViewById(R.id.tv_content)
        mTitleTV = findViewById(R.id.tv_title)
        // Styling runs only after all six views are found, since it receives them all.
        IHViewConfigUtils.setActivityDialogStyle(this, mainLayout, mTitleTV, mContentTV, mConfirmButton, mCancelButton)
    }

    private fun initData() {
        val titleText: String? = intent.getStringExtra(IHDialogConstant.TITLE_TEXT)
        val contentText: String? = intent.getStringExtra(IHDialogConstant.CONTENT_TEXT)
        val conformText: String? = intent.getStringExtra(IHDialogConstant.CONFORM_TEXT)
        val cancelText: String? = intent.getStringExtra(IHDialogConstant.CANCEL_TEXT)
        if (titleText != null) {
            mTitleTV.setText(titleText)
        }
        if (contentText != null) {
            mContentTV.setText(contentText)
        } else {
            // Without content text the body is hidden; a missing title or button text simply keeps
            // the layout's default.
            mContentTV.setVisibility(View.GONE)
        }
        if (cancelText != null) {
            mCancelButton.setText(cancelText)
        }
        if (conformText != null) {
            mConfirmButton.setText(conformText)
        }
    }

    private  fun statistic(eventId: String) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // Every event from this dialog carries type 1.
        params["type"] = 1
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId, params)
    }
}
