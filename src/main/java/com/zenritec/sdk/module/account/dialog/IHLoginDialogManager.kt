/*
 * Opens the prompt dialog and parks its button callback in this singleton, because the callback
 * object cannot travel inside the Intent; the dialog Activity reads and clears it. A second call
 * before a button is pressed replaces the stored callback.
 */
package com.zenritec.sdk.module.account.dialog

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginDialogCallback
import com.zenritec.sdk.module.account.constant.IHDialogConstant

object IHLoginDialogManager {
    /**
     * 弹出框按钮点击回调
     */
    var loginDialogCallback: IHLoginDialogCallback? = null

    /**
     * 显示弹出框
     */
    fun showDialog(
        activity: Context, title: String? = null, content: String? = null,
        cancelText: String? = null, conformText: String? = null,
        callback: IHLoginDialogCallback
    ) {
        IHLoginDialogManager.loginDialogCallback = callback
        val intent = Intent(activity, IHLoginDialogActivity::class.java)
        // NEW_TASK lets the Activity start from a non-Activity context; an empty or null title
        // falls back to a default string.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(IHDialogConstant.TITLE_TEXT,  if (TextUtils.isEmpty(title)) activity.getString(R.string.zenritec_sdk_module_account_login_create_account_default_title) else title)
        intent.putExtra(IHDialogConstant.CONTENT_TEXT,  content)
        intent.putExtra(IHDialogConstant.CONFORM_TEXT, conformText)
        intent.putExtra(IHDialogConstant.CANCEL_TEXT, cancelText)
        activity.startActivity(intent)
    }
}
