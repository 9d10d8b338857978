/*
 * Pad dialog telling the user a benefit was received after login, with no toolbar. The benefit
 * comes as a ReceiveActivityBenefit Parcelable, and its message in the current language fills the
 * title, with text sizes set per language. The content text, app icon and language-specific OK
 * image are set whether or not a benefit was passed. A statistics event is sent when the dialog is
 * shown and another when OK closes it.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.BaseActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit

class PadReceiveBenefitActivity : BaseActivity() {

    companion object {
        /**
         * Same key string as PadGetBenefitActivity.BENEFIT_EVENT; the parcel under it must be a
         * ReceiveActivityBenefit.
         */
        const val RECEIVE_BENEFIT_EVENT = "benefit_event"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        getToolbar().visibility = View.GONE
        val appIconIV = findViewById<ImageView>(R.id.appIconIV)
        val title_tv_top = findViewById<TextView>(R.id.title_tv_top)
        val titleTv = findViewById<TextView>(R.id.titleTv)
        val contentTV = findViewById<TextView>(R.id.login_tips)
        // Without extras or a parcel, only the title keeps its layout text; the rest of onCreate
        // still runs.
        intent.extras?.let { bundle ->
            val benefitEvent = bundle.getParcelable<ReceiveActivityBenefit>(RECEIVE_BENEFIT_EVENT)
            benefitEvent?.let {
                // English uses 14 and 18 px dimension sizes and message_en; every other language
                // uses 20 for both and message_cn.
                val content = if (IHCoreConfig.getLanguage() == IHLanguageType.EN) {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_18).toFloat())
                   it.message_en
                } else {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
                    it.message_cn
                }
                titleTv.text = java.lang.String.format(getString(R.string.one_key_login_dialog_title), content)
            }
        }
        // Always overwrites the login_tips text, so the layout default never shows here.
        contentTV.text = getString(R.string.one_key_login_content)
        Glide.with(this).load(IHAppUtils.getAppIcon()).into(appIconIV)
        //我知道了按钮
        val okBtn = findViewById<ImageView>(R.id.okBtn)
        // The OK button is an image, so its label is switched by choosing an English or a default
        // drawable.
        if (IHLanguageType.EN == IHCoreConfig.getLanguage()) {
            okBtn.setImageResource(R.drawable.benefit_i_know_text_icon_en)
        } else {
            okBtn.setImageResource(R.drawable.benefit_i_know_text_icon)
        }
        okBtn.setOnClickListener {
            statistic("1002604")
            finish()
        }
        // The show event is sent on every onCreate, even when no benefit was passed.
        statistic("1002603")
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_pad_received_after_login_dialog
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }
}
