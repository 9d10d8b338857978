/*
 * Pad dialog that offers one-key login to claim a benefit, with no toolbar. The benefit arrives as
 * a Parcelable extra, and its hint text fills the title in the current language, with text sizes
 * chosen per language. The login button closes the dialog and then asks the account component's
 * web listener to start login; the close button only closes. Each of showing, closing and logging
 * in records its own statistics event.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.BaseActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents

class PadGetBenefitActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs ahead of the base activity's own setup.
        IHScreenUtils.fixOreoOrientationBug(this)
        super.onCreate(savedInstanceState)
        getToolbar().visibility = View.GONE
        val appIconIV = findViewById<ImageView>(R.id.appIconIV)
        val title_tv_top = findViewById<TextView>(R.id.title_tv_top)
        val titleTv = findViewById<TextView>(R.id.titleTv)
        // With no extras or no benefit parcel, the title, tips and icon keep their layout defaults
        // and no show event is sent, but the buttons still work through initView.
        intent.extras?.let { bundle ->
            val benefitEvent = bundle.getParcelable<IHBenefitEvents>(BENEFIT_EVENT)
            benefitEvent?.let {
                // English gets smaller text, 14 for the title and 18 for the top line, with
                // hint_en; every other language gets 20 for both, with hint.
                val content = if (IHCoreConfig.getLanguage() == IHLanguageType.EN) {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_18).toFloat())
                    it.hint_en
                } else {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_20).toFloat())
                    it.hint
                }
                // The chosen hint is placed into the title template; java.lang.String.format is
                // used with the current default locale.
                titleTv.text = java.lang.String.format(getString(R.string.one_key_login_dialog_title), content)
                // The tips text is replaced only when customized_data exists and its status is 1;
                // otherwise the layout text stays.
                it.customized_data?.let { customizedData ->
                    if (customizedData.status == 1) {
                        findViewById<TextView>(R.id.login_tips).text = getString(R.string.one_key_login_expire_day_after_login)
                    }
                }
                Glide.with(this).load(IHAppUtils.getAppIcon()).into(appIconIV)
                //一键登录弹窗展示
                statistic("1002600")
            }
        }
        // Runs whether or not a benefit was passed, so both buttons are always wired.
        initView()
    }

    private fun initView() {
        //立即登录按钮
        val loginBtn = findViewById<TextView>(R.id.loginBtn)
        loginBtn.setText(R.string.benefit_pad_one_key_login)
        // The dialog finishes before login is requested; when mWebAccountListener is null, the tap
        // only closes the dialog and logs the event.
        loginBtn.setOnClickListener {
            statistic("1002602")
            finish()
            IHAccountComponent.getInstance().mWebAccountListener?.wantsToLogin()
        }
        //关闭按钮
        findViewById<View>(R.id.closeIv).setOnClickListener {
            statistic("1002601")
            finish()
        }
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_pad_preload_login_activity
    }

    companion object {
        /**
         * Same key string as PadReceiveBenefitActivity.RECEIVE_BENEFIT_EVENT, but here it must
         * carry an IHBenefitEvents parcel.
         */
        const val BENEFIT_EVENT = "benefit_event"
    }

    private fun statistic(eventId: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(eventId)
    }
}
