/*
 * Shows privacy consent as a dialog-style activity whose text turns the privacy and terms names
 * into clickable links. It reports the user's choice through a static callback. The companion
 * fields must be set before the activity is created, because initData and getLocal read them.
 * onCreate hides the toolbar and binds the views before filling them, so initView must run before
 * initData.
 */
package com.zenritec.sdk.module.privacy.ui.alert

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.module.privacy.IHPrivacyComponent
import com.zenritec.sdk.module.privacy.R
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyActivity
import com.zenritec.sdk.module.privacy.widget.span.PrivacyDialogClickableSpan

import java.util.Locale

class PrivacyDialogActivity : IHSDKPrivacyActivity() {

    private lateinit var mContentTV: TextView
    private lateinit var mTitleTV: TextView
    private lateinit var mCancelButton: Button
    private lateinit var mConfirmButton: Button

    companion object {
        /**
         * Static, so it outlives the activity; confirm passes true and cancel false, and a null
         * callback drops the choice.
         */
        var mIHPrivacyCompletionCallback: IHPrivacyCompletionCallback? = null
        var isOverseas: Boolean? = null

        /**
         * Guard tag used only by the confirm button; cancel is not throttled.
         */
        const val LOGIN_DOUBLE_CLICK_TAG = "privacy_confirm"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getToolbar().visibility = View.GONE
        initView()
        initData()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.zenritec_sdk_privacy_dialog_login_privacy
    }


    private fun initView() {
        mConfirmButton = findViewById(R.id.btn_confirm)
        mConfirmButton.setOnClickListener {
            // A quick second tap is ignored, so one dialog does not deliver two confirmations.
            if (IHViewUtils.isFastDoubleClick(LOGIN_DOUBLE_CLICK_TAG)) {
                return@setOnClickListener
            }
            finish()
            mIHPrivacyCompletionCallback?.onCompletion(true)
        }
        mCancelButton = findViewById(R.id.btn_cancel)
        mCancelButton.setOnClickListener {
            finish()
            mIHPrivacyCompletionCallback?.onCompletion(false)
        }
        mContentTV = findViewById(R.id.tv_content)
        mTitleTV = findViewById(R.id.tv_title)
    }

    private fun initData() {
        // Each loop finds every occurrence of a link name, spans it, and resumes at the match end;
        // e.g. a 4-character name found at 10 spans 10 to 14, and the next search starts at 14.
        val spannable = SpannableString(getString(R.string.ih_privacy_dialog_content))
        var index = 0
        while (index < spannable.length) {
            val privacyName = getString(R.string.ih_privacy_two_privacy)
            index = spannable.indexOf(privacyName, index)
            if (index < 0) break
            val end = index + privacyName.length
            val url = IHPrivacyComponent.getInstance().privacyURL(isOverseas)
            spannable.setSpan(PrivacyDialogClickableSpan(this, url, privacyName), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = end
        }

        // Reset so the second name is searched over the whole text; ih_privacy_one_privacy links
        // to termsURL, not privacyURL.
        index = 0
        while (index < spannable.length) {
            val privacyName = getString(R.string.ih_privacy_one_privacy)
            index = spannable.indexOf(privacyName, index)
            if (index < 0) break
            val end = index + privacyName.length
            val url = IHPrivacyComponent.getInstance().termsURL(isOverseas)
            spannable.setSpan(PrivacyDialogClickableSpan(this, url, privacyName), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = end
        }
        // Spans only receive taps with LinkMovementMethod; a transparent highlight hides the tap
        // colour.
        mContentTV.movementMethod = LinkMovementMethod.getInstance()
        mContentTV.highlightColor = Color.TRANSPARENT
        mContentTV.text = spannable
        mCancelButton.text = getString(R.string.ih_privacy_cancel)
        mConfirmButton.text = getString(R.string.ih_privacy_confirm)
        mTitleTV.text = getString(R.string.ih_privacy_title)

        // In landscape the content is capped at a third of the screen height, e.g. 1080 px gives a
        // maximum of 360 px.
        val config = resources.configuration
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val screenHeight = IHScreenUtils.getScreenHeight(this)
            mContentTV.maxHeight = screenHeight / 3
        }
    }

    /**
     * Forces English when isOverseas is true and Chinese when it is false; while it is null, the
     * base activity's locale is used.
     */
    override fun getLocal(): Locale {
        return if (isOverseas != null) {
            if (isOverseas!!) {
                Locale.ENGLISH
            } else {
                Locale.CHINESE
            }
        } else {
            super.getLocal()
        }
    }

}
