/*
 * A LinearLayout wrapping one CheckBox whose label is a privacy notice with clickable titles.
 * initView inflates the layout, registers a router callback that fills in the terms and privacy
 * URLs, then spans every occurrence of the two title strings so a tap forwards its URL and title
 * to listener.onClickLink. The checkbox state is mirrored in mIsChecked and reported through
 * listener.onCheckedChanged. Spans and the check listener read listener when they fire, so it can
 * be set after construction.
 */
package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.widget.R
import com.zenritec.sdk.lib.widget.callback.IHPrivacySpanClickListener
import com.zenritec.sdk.lib.widget.callback.IHPrivacyViewListener
import com.zenritec.sdk.lib.widget.span.IHPrivacyClickableSpan

/**
 * 个人信息保护协议
 */
class IHPrivacyCheckView : LinearLayout {
    private var mPrivacyCheckBox: CheckBox? = null
    private var mPrivacySpannableString: SpannableString? = null
    /**
     * Mirrors the checkbox state; kept in sync by setChecked and the check listener.
     */
    private var mIsChecked = false
    var listener: IHPrivacyViewListener? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(context: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        mAttributeSet,
        defStyleAttr
    ) {
        initView(mAttributeSet)
    }

    fun setChecked(checked: Boolean) {
        // Changing isChecked fires the check listener set in initView, so listener also hears
        // changes made here.
        mPrivacyCheckBox?.isChecked = checked
        mIsChecked = checked
    }

    fun isChecked(): Boolean {
        return mIsChecked
    }

    fun initView(attrs: AttributeSet?) {
        inflate(context, R.layout.zenritec_sdk_widget_privacy_check_view, this)
        var mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IHPrivacyCheckView)

        //加载url地址
        var personInfoPrivacyUrl = ""
        // Both URLs start empty and are captured by reference, so a link tap passes whatever the
        // router callback has stored by then.
        var userServiceAgreementUrl = ""
        ZenriTecRouter.getInstance().bindActionByPath("/privacy/service/message", "privacy", object :
                IHRouterGetMessageCallback {
            override fun routerCallback(action: String, bundle: Bundle?) {
                // A null bundle leaves both URLs unchanged.
                if(null == bundle) {
                    return
                }
                //用户协议
                userServiceAgreementUrl = bundle.getString("termsURL", "")
                //保护协议
                personInfoPrivacyUrl = bundle.getString("privacyURL", "") ?: ""
            }
        })

        mPrivacyCheckBox = findViewById(R.id.cb_privacy)
        val drawable: Drawable? =
            mTypedArray.getDrawable(R.styleable.IHPrivacyCheckView_checkbox_background)
        mTypedArray.recycle()
        if (drawable != null) {
            mPrivacyCheckBox?.buttonDrawable = drawable
        }

        mPrivacySpannableString = SpannableString(
            context.getString(R.string.zenritec_sdk_widget_privacy_content)
        )

        // Spans each non-overlapping occurrence of the privacy title, resuming at the end of the
        // last match: a title of length 4 found at index 5 covers 5 to 9, and the search restarts
        // at 9.
        var i = 0
        while (i < mPrivacySpannableString!!.length) {
            var personInfoPrivacyTitle = context.getString(R.string.zenritec_sdk_widget_privacy_url)
            val j: Int = mPrivacySpannableString!!.indexOf(personInfoPrivacyTitle, i)
            if (j < 0) break
            val length = personInfoPrivacyTitle.length + j
            mPrivacySpannableString!!.setSpan(
                IHPrivacyClickableSpan(
                    clickListener = object : IHPrivacySpanClickListener {
                        override fun onClick() {
                            listener?.onClickLink(personInfoPrivacyUrl, personInfoPrivacyTitle)
                        }
                    }
                ), j, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            i = length
        }

        // Same scan for the user agreement title, bound to its own URL.
        var k = 0
        while (k < mPrivacySpannableString!!.length) {
            var userServiceAgreementTitle = context.getString(R.string.zenritec_sdk_widget_privacy_user_url)
            val j: Int = mPrivacySpannableString!!.indexOf(userServiceAgreementTitle, k)
            if (j < 0) break
            val length = userServiceAgreementTitle.length + j
            mPrivacySpannableString!!.setSpan(
                IHPrivacyClickableSpan(
                    clickListener = object : IHPrivacySpanClickListener {
                        override fun onClick() {
                            listener?.onClickLink(userServiceAgreementUrl, userServiceAgreementTitle)
                        }
                    }
                ), j, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            k = length
        }

        // LinkMovementMethod routes taps to the spans; the transparent highlight hides the
        // pressed-link background.
        mPrivacyCheckBox?.movementMethod = LinkMovementMethod.getInstance()
        mPrivacyCheckBox?.highlightColor = Color.TRANSPARENT
        mPrivacyCheckBox?.text = mPrivacySpannableString
        // On release, lets the movement method handle a link tap first; if it did, the event
        // becomes a cancel so the checkbox does not also toggle. Returning false still hands the
        // event on to the checkbox.
        mPrivacyCheckBox?.setOnTouchListener(OnTouchListener { v, event ->
            if (v is TextView) {
                val textView = v
                val method: MovementMethod = textView.movementMethod
                if (textView.getText() is Spannable && event.action == MotionEvent.ACTION_UP) {
                    val buffer = textView.text as Spannable
                    if (method.onTouchEvent(textView, buffer, event)) {
                        event.action = MotionEvent.ACTION_CANCEL
                    }
                }
            }
            false
        })

        //监听CheckBox的选中状态的改变
        mPrivacyCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            mIsChecked = isChecked
            listener?.let {
                it.onCheckedChanged(isChecked)
            }
        }
    }

    /**
     * Replaces the spanned text, so links remain only if the given text carries its own clickable
     * spans.
     */
    fun setContent(context: CharSequence) {
        mPrivacyCheckBox?.text = context
    }

    fun setTextColor(color: Int) {
        mPrivacyCheckBox?.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        mPrivacyCheckBox?.textSize = size
    }

    fun setCheckBoxBg(bg: Drawable) {
        mPrivacyCheckBox?.buttonDrawable = bg
    }
}
