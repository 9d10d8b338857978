/*
 * Builds the login consent row: a checkbox whose label is the consent text, with a clickable span
 * over every occurrence of the privacy-policy title and of the user-agreement title, each opening
 * its URL from IHPrivacyComponent. The checkbox font comes from the current login type's UI
 * config. Check state is mirrored in mIsChecked and passed to the listener given through
 * setOnCheckedChanged. Every tap reports a statistics event built from statisticEventId and
 * loginChannel. A touch hook stops the checkbox from toggling when the tap landed on a link.
 */
package com.zenritec.sdk.module.account.view

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.callback.IHLoginPrivacyCheckedChangeListener
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils
import com.zenritec.sdk.module.account.view.span.IHLoginPrivacySpan
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

import java.util.LinkedHashMap

/**
 * 登录隐私协议勾选
 */
class IHLoginPrivacyCheckView : LinearLayout {

    /**
     * Assigned once in initView. The non-null assertion in initView means the inflated layout must
     * contain cb_privacy.
     */
    private var mPrivacyCheckBox: CheckBox? = null
    private var mLoginPrivacyCheckedChangeListener: IHLoginPrivacyCheckedChangeListener? = null
    private var mIsChecked = false //隐私协议是否勾选

    /**
     * Read on every click rather than at construction, so callers may set it after the view is
     * built.
     */
    var statisticEventId: String = ""
    /**
     * Added to the event params only when non-empty.
     */
    var loginChannel: String = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet) {
        initView()
    }

    constructor(
        context: Context,
        mAttributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, mAttributeSet, defStyleAttr) {
        initView()
    }

    /**
     * Every constructor calls this. The layout is inflated first so that findViewById can find the
     * checkbox.
     */
    fun initView() {
        inflate(
            context,
            R.layout.zenritec_sdk_module_account_login_privacy_check_view,
            this
        )
        mPrivacyCheckBox = findViewById(R.id.cb_privacy)
        val loginConfig = IHAccountUIComponent.getInstance().currentLoginType?.config
        val loginUIConfig = loginConfig?.loginUIConfig
        loginUIConfig?.let {
            // privacyTypeface wins over the general typeface. With neither set, the checkbox keeps
            // the layout's font.
            it.privacyTypeface?.let {
                mPrivacyCheckBox?.typeface = it
            } ?: run {
                it.typeface?.let {
                    mPrivacyCheckBox?.typeface = it
                }
            }

        }
        IHViewConfigUtils.setPrivacyCheckImage(mPrivacyCheckBox!!, context)
        val content: CharSequence = context.getString(R.string.zenritec_sdk_module_account_login_privacy_content)
        val spannableString = SpannableString(content)
        //隐私协议跳转设置
        var nSearchStrIndex = 0
        // Each match moves the search start past its own end, so matches never overlap. For
        // example, a 7-character title found at index 5 gets the span [5, 12), and the next search
        // starts at 12.
        while (nSearchStrIndex < spannableString.length) {
            //隐私协议点击跳转逻辑
            val privacyTitle: String =
                context.getString(R.string.zenritec_sdk_module_account_login_privacy_url)
            val nIndex = spannableString.indexOf(privacyTitle, nSearchStrIndex)
            if (nIndex < 0) {
                break
            }
            nSearchStrIndex = nIndex + privacyTitle.length
            val privacyLink: String = IHPrivacyComponent.getInstance().privacyURL()
            val privacySpan =
                IHLoginPrivacySpan(context as Activity, privacyLink, privacyTitle)
            spannableString.setSpan(privacySpan, nIndex, nSearchStrIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        //用户协议隐私协议跳转设置
        nSearchStrIndex = 0
        // This second pass scans the same string from the start, so both kinds of span end up on
        // one text.
        while (nSearchStrIndex < spannableString.length) {
            //用户协议点击跳转逻辑
            val userTitle: String =
                context.getString(R.string.zenritec_sdk_module_account_login_privacy_user_url)
            val nIndex = spannableString.indexOf(userTitle, nSearchStrIndex)
            if (nIndex < 0) {
                break
            }
            nSearchStrIndex = nIndex + userTitle.length
            val privacyLink: String = IHPrivacyComponent.getInstance().termsURL()
            val privacySpan =
                IHLoginPrivacySpan(context as Activity, privacyLink, userTitle)
            spannableString.setSpan(privacySpan, nIndex, nSearchStrIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod the spans would draw but never receive clicks.
        mPrivacyCheckBox?.movementMethod = LinkMovementMethod.getInstance() //让点击事件生效
        // A zero (transparent) highlight hides the selection background that would otherwise flash
        // over a tapped link.
        mPrivacyCheckBox?.highlightColor  = 0
        mPrivacyCheckBox?.text = spannableString
        // This runs before the CheckBox handles the touch. On ACTION_UP, if the movement method
        // dispatched the tap to a span, the event is turned into ACTION_CANCEL so the box does not
        // toggle. Returning false lets normal handling continue.
        mPrivacyCheckBox?.setOnTouchListener { v, event ->
            if (v is TextView) {
                val method = v.movementMethod
                val text = v.text
                if (text is Spannable) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (method.onTouchEvent(v, text, event)) {
                            event.action = MotionEvent.ACTION_CANCEL
                        }
                    }
                }
            }
            false
        }
        // CompoundButton toggles before calling this listener, so the checked-change listener has
        // already updated mIsChecked. checkstatus therefore reports the new state: 1 right after
        // checking.
        mPrivacyCheckBox?.setOnClickListener {
            val params = LinkedHashMap<String, Any>()
            params["checkstatus"] = if (mIsChecked) 1 else 0
            if (!TextUtils.isEmpty(loginChannel)) {
                params["channel"] = loginChannel
            }
            IHStatisticsComponent.getInstance().onEventForSDKInternal(statisticEventId, params)
        }
        // This also fires when setChecked changes the state, which keeps mIsChecked and the
        // external listener in sync.
        mPrivacyCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            mIsChecked = isChecked
            mLoginPrivacyCheckedChangeListener?.onCheckedChanged(isChecked)
        }
    }

    fun isChecked(): Boolean {
        return mIsChecked
    }

    /**
     * When the value differs, the checkbox assignment already triggers the change listener. The
     * direct assignment covers the same-value case and a null checkbox.
     */
    fun setChecked(checked: Boolean) {
        mPrivacyCheckBox?.isChecked = checked
        mIsChecked = checked
    }

    /**
     * Only one listener is kept; a new one replaces the previous.
     */
    fun setOnCheckedChanged(listener: IHLoginPrivacyCheckedChangeListener) {
        mLoginPrivacyCheckedChangeListener = listener
    }
}
