/*
 * Shows a full-screen benefit dialog whose image, text and click behaviour depend on the status
 * carried in a JSON event passed through the intent. onCreate hides the toolbar and calls initView
 * before initData, so the lateinit views are bound before initData configures them. Each handled
 * status stores local state or offers a login. A display event is then sent to statistics.
 */
package com.zenritec.sdk.module.benefit.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHDateUtils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUnionUtils
import com.zenritec.sdk.lib.widget.IHSDKActivity
import com.zenritec.sdk.module.benefit.IHBaseBenefitComponent
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import com.zenritec.sdk.module.benefit.utils.BenefitSP

class HWPadGetBenefitActivity : IHSDKActivity() {

    companion object {
        /**
         * Intent extra key under which the caller passes the IHBenefitEvents JSON.
         */
        const val HW_BLM_EVENT_TAG = "blm_event_tag"
    }

    private lateinit var mBenefitImageView: ImageView
    private lateinit var mCloseButton: Button
    private lateinit var mTimeTextView: TextView
    private var mBLMBenefitEvent: IHBenefitEvents? = null

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_benefit_activity_hw_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getToolbar().visibility = View.GONE
        initView()
        initData()
    }

    /**
     * 初始化view
     */
    fun initView() {
        mBenefitImageView = findViewById(R.id.benefit_iv)
        val params = mBenefitImageView.layoutParams
        // Width is 60% of the screen width and height is 65% of that width; for a 1000 px wide
        // screen the image is 600 by 390 px.
        val imageWidth = (IHScreenUtils.getScreenWidth(this) * 0.6).toInt()
        params.width = imageWidth
        params.height = (imageWidth * 0.65).toInt()
        mBenefitImageView.layoutParams = params
        mCloseButton = findViewById(R.id.close_btn)
        mTimeTextView = findViewById(R.id.time_tv)
    }

    /**
     * 初始化数据
     */
    fun initData() {
        val tag = intent.getStringExtra(HW_BLM_EVENT_TAG)
        // Without the extra nothing is parsed, and the dialog keeps its layout defaults with no
        // click handlers.
        if (tag != null) {
            mBLMBenefitEvent = Gson().fromJson(tag, IHBenefitEvents::class.java)
        }
        mBLMBenefitEvent?.let {
            val unionId = IHUnionUtils.generateUnionId()
            val paramsMap: MutableMap<String, Any> = mutableMapOf("unionId" to unionId)
            // Returning here also skips the display event at the end, so a missing customized_data
            // sends no statistics.
            if (it.customized_data == null) {
                return
            }
            val customizedData = it.customized_data
            // Status maps to the reported type as 1 to 1, 2 to 3 and 3 to 2. Any other status sets
            // no image or listeners but still sends the event, carrying only unionId.
            when (customizedData!!.status) {
                1 -> {
                    paramsMap.put("type", 1)
                    // The flag is set on the shared component as soon as this login prompt is
                    // shown, before any click.
                    IHBaseBenefitComponent.canShowBLMNotFirstReceivedDialog = true
                    mBenefitImageView.setImageResource(R.drawable.hw_blm_event_login_bg)
                    mBenefitImageView.setOnClickListener {
                        // The click event reuses the unionId of the display event.
                        val unionIdParams = mapOf("unionId" to unionId)
                        IHStatisticsComponent.getInstance().onEventForSDKInternal(
                            "1001902",
                            unionIdParams
                        )
                        // Below API 21 the click does not close the screen, but the login request
                        // below still runs.
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask()
                        }

                        // The login request is made only when a web account listener is
                        // registered.
                        IHAccountComponent.getInstance().mWebAccountListener?.wantsToLogin()

                    }
                    mCloseButton.setOnClickListener {
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask()
                        }
                    }
                }

                2 -> {
                    //领取成功
                    paramsMap.put("type", 3)
                    // Saves the received-dialog state through BenefitSP whenever this status is
                    // shown.
                    BenefitSP.saveShowHWBLMReceiveDialogData()
                    mBenefitImageView.setImageResource(R.drawable.hw_blm_event_received_bg)
                    val customizedData = it.customized_data
                    // start_ts is multiplied by 1000, formatted as yyyy-MM-dd, and inserted into
                    // the hw_blm_time string as its format argument.
                    val startTime =
                        IHDateUtils.formatDateToString(
                            customizedData!!.start_ts * 1000,
                            "yyyy-MM-dd"
                        )
                    val timeBuffer = resources.getString(
                        R.string.hw_blm_time
                    )
                    val time = String.format(timeBuffer, startTime)
                    mTimeTextView.text = time
                    mBenefitImageView.setOnClickListener {
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask()
                        }
                    }
                }

                3 -> {
                    paramsMap.put("type", 2)
                    //领取已结束
                    BenefitSP.saveHWBLMCollectionOverData()
                    mBenefitImageView.setImageResource(R.drawable.hw_blm_event_over_bg)
                    mBenefitImageView.setOnClickListener {
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask()
                        }
                    }
                }
            }
            // Sent once per display for every parsed event that has customized_data, after the
            // branch has added its type.
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1001901",
                paramsMap
            )
        }
    }


}
