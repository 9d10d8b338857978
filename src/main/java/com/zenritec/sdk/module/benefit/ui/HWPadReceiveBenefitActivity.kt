/*
 * Shows a one-time benefit result as a full-screen image that the user taps to close, and logs a
 * statistics event for what was shown. onCreate hides the toolbar, sizes the image and finds the
 * date view in initView, then initData decodes the benefit JSON from the launching intent.
 * initView must run first, because initData writes into the lateinit views it assigns. The
 * benefit's status picks the image and whether the start date is shown.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHDateUtils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUnionUtils
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import com.zenritec.sdk.module.benefit.utils.BenefitSP

class HWPadReceiveBenefitActivity : IHSDKActivity() {

    /**
     * Parsed from the intent's JSON extra; it stays null when the extra is missing, and then
     * initData shows nothing and sends no event.
     */
    private var mReceiveActivityBenefit: ReceiveActivityBenefit? = null
    private lateinit var mBenefitImageView: ImageView
    private lateinit var mTimeTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getToolbar().visibility = View.GONE
        initView()
        initData()
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_activity_hw_dialog
    }

    /**
     * Makes the image 60% of the screen width, with a height of 65% of that width; for a 1000 px
     * wide screen this gives 600 x 390 px.
     */
    fun initView() {
        mBenefitImageView = findViewById(R.id.benefit_iv)
        val layoutParameters = mBenefitImageView.layoutParams
        val width = (IHScreenUtils.getScreenWidth(this) * 0.6).toInt()
        layoutParameters.width = width
        layoutParameters.height = (width * 0.65).toInt()
        mBenefitImageView.layoutParams = layoutParameters
        mTimeTextView = findViewById(R.id.time_tv)
    }

    fun initData() {
        val benefitJson = intent.getStringExtra(HW_BLM_EVENT_TAG)
        if (benefitJson != null) {
            mReceiveActivityBenefit = Gson().fromJson(benefitJson, ReceiveActivityBenefit::class.java)
        }
        mReceiveActivityBenefit?.let {
            val paramsMap = mutableMapOf<String, Any>()
            paramsMap["unionId"] = IHUnionUtils.generateUnionId()
            // Only statuses 0 and 1 are handled; any other value leaves the layout's default image
            // and date text, and the event is still sent with unionId alone and no type.
            when (it.status) {
                0 -> {
                    paramsMap["type"] = 5
                    mBenefitImageView.setImageResource(R.drawable.hw_blm_event_receive_success_bg)
                    // start_ts is treated as seconds and multiplied by 1000 into milliseconds
                    // before formatting, so 1,700,000,000 becomes 1,700,000,000,000; the Long
                    // multiplier keeps the product from overflowing Int.
                    val formatTimeString = IHDateUtils.formatDateToString((it.start_ts * 1000L), "yyyy-MM-dd")
                    mTimeTextView.text = String.format(getString(R.string.hw_blm_time), formatTimeString)
                }
                1 -> {
                    // The flag is read before saveShowHWBLMReceiveDialogData runs below, so the
                    // save made on this visit cannot change which branch this visit takes; the
                    // save runs in both branches.
                    if (BenefitSP.canShowHWBLMReceiveDialog()) {
                        paramsMap["type"] = 3
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_bg)
                        val formatTimeString = IHDateUtils.formatDateToString((it.start_ts * 1000L), "yyyy-MM-dd")
                        mTimeTextView.text = String.format(getString(R.string.hw_blm_time), formatTimeString)
                    } else {
                        paramsMap["type"] = 4
                        mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_not_first_bg)
                    }
                    BenefitSP.saveShowHWBLMReceiveDialogData()
                }
            }
            // Sent once per initData call, with the type set above and a unionId freshly generated
            // here.
            IHStatisticsComponent.getInstance()
                .onEventForSDKInternal("1001901", paramsMap)
            // Tapping the image is the only close path set up here, and it closes the task as well
            // as the activity; below Lollipop the tap does nothing.
            mBenefitImageView.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key under which the caller passes the benefit as a JSON string rather than
         * a Parcelable.
         */
        const val HW_BLM_EVENT_TAG = "blm_event_tag"
    }
}
