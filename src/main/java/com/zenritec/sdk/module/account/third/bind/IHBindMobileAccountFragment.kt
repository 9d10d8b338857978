/*
 * Collects the phone number for the bind step, requests a bind-type SMS code for it, and passes
 * the number to the host through the callback once the request succeeds. The send button stays
 * disabled until the text listener sees a long enough input. While the request runs, emptyLayout
 * shows a loading state, and both callbacks restore it. The close icon reports how long the page
 * was visible, sends a result to the current login type and finishes the activity. The callback,
 * close flag and orientation are plain fields that only newInstance fills in.
 */
package com.zenritec.sdk.module.account.third.bind

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.type.IHSMSType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHActivityUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.widget.view.EmptyLayout
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.constant.IHAccountUIErrorCode
import com.zenritec.sdk.module.account.third.bind.callback.GetBindMobileInfoCallback
import com.zenritec.sdk.module.account.utils.IHViewConfigUtils

class IHBindMobileAccountFragment : Fragment() {
    /**
     * Replaced in newInstance with the component's current type; it chooses both the layout and
     * the emptyLayout background.
     */
    private var orientationType = IHAccountLoginViewOrientationType.Landscape
    /**
     * Called with the phone number only after the SMS request succeeds; if it is null, the flow
     * never advances.
     */
    private var mobileNumCallback: GetBindMobileInfoCallback? = null
    private var isShowCloseIcon = false

    private var mPhoneEditText: IHFormEditText? = null
    private var mSendSMSBtn: ImageView? = null

    private var emptyLayout: EmptyLayout? = null

    companion object{
        /**
         * Values are written straight onto the instance rather than into arguments, so only the
         * instance returned here carries the callback and close flag.
         */
        fun newInstance(isShowCloseIcon:Boolean,callback: GetBindMobileInfoCallback):IHBindMobileAccountFragment{
            val fragment = IHBindMobileAccountFragment()
            fragment.orientationType = IHAccountUIComponent.getInstance().currentOrientationType
            fragment.mobileNumCallback = callback
            fragment.isShowCloseIcon = isShowCloseIcon
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater,container)
    }

    /**
     * Milliseconds at which the page last became visible; the close handler subtracts it to get
     * the dwell time.
     */
    private var pageInterTime = 0L

    override fun onResume() {
        super.onResume()
        statistic("1002152")
        pageInterTime = System.currentTimeMillis()
    }

    /**
     * The host switches steps with hide/show transactions, which call onHiddenChanged rather than
     * onResume, so the event and timer reset are repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            statistic("1002152")
            pageInterTime = System.currentTimeMillis()
        }
    }

    private fun statistic(type: String) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(type)
    }

    /**
     * 创建view
     */
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only Dialog orientation on a pad uses the dialog layout; every other combination uses
        // the regular layout.
        val view =  if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            if (IHDeviceUtils.isPad(context!!.applicationContext)){
                inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_phone_dialog_fragment, container, false)
            }else{
                inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_phone_fragment, container, false)
            }
        } else{
            inflater.inflate(R.layout.zenritec_sdk_module_account_bind_input_phone_fragment, container, false)
        }
        initView(view)
        return view
    }

    fun initView(view: View) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        IHViewConfigUtils.setTitleTextStyle(tvTitle)
        val iv_close = view.findViewById<ImageView>(R.id.mobile_bind_close)
        iv_close.visibility = View.GONE
        if (isShowCloseIcon){
            iv_close.visibility = View.VISIBLE
            context?.let {
                IHViewConfigUtils.setCloseICon(iv_close,it)
            }
        }else{
            iv_close.visibility = View.GONE
        }
        mPhoneEditText = view.findViewById(R.id.et_phone)
        // The `!!` requires et_phone in both layouts.
        IHViewConfigUtils.setFormEditTextStyle(mPhoneEditText!!)
        mPhoneEditText?.textChangeListener = object :IHFormEditText.EditTextChange{
            override fun afterTextChange(s: Editable) {
                // Enabled only at 13 or more characters, e.g. 12 keeps it disabled and 13 enables
                // it; `s!!` is reached only after isEmpty has ruled out null.
                mSendSMSBtn?.isClickable = !TextUtils.isEmpty(s) && s!!.length >= 13
                mSendSMSBtn?.isEnabled = !TextUtils.isEmpty(s) && s!!.length >= 13
            }
        }

        mSendSMSBtn =  view.findViewById(R.id.btn_send_sms)
        context?.let {
            IHViewConfigUtils.setSubmitButtonImage(mSendSMSBtn!!,it)
        }
        // Starts disabled so an empty field cannot trigger a request before the listener first
        // fires.
        mSendSMSBtn?.isClickable = false
        mSendSMSBtn?.isEnabled = false

        //下一步逻辑
        mSendSMSBtn?.setOnClickListener {
            // Drops rapid repeated taps so a burst of taps sends one request.
            if (IHViewUtils.isFastDoubleClick()) return@setOnClickListener
            statistic("1002153")
            sendMobileSms()
        }

        iv_close.setOnClickListener {
            val param: MutableMap<String, Any> = mutableMapOf()
            // Integer division gives whole seconds, e.g. 65400 ms becomes 65.
            param["duration"] =
                (System.currentTimeMillis() - pageInterTime) / 1000
            IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002154", param
            )
            // Skipped when currentLoginType is null; the activity is finished either way.
            IHAccountUIComponent.getInstance().currentLoginType?.callbackLoginInfo(
                ResultMessage(
                    IHAccountUIErrorCode.IHErrorCodeBindMobileUserCanceled,
                    IHAccountUIErrorCode.getMessage(IHAccountUIErrorCode.IHErrorCodeBindMobileUserCanceled)
                )
            )
            activity?.finish()
        }

        emptyLayout = view.findViewById(R.id.empty_layout)
        setEmptyLayoutBg()
    }

    /**
     * Dialog on a pad gets the pad dialog background, PortraitHalf on a non-pad gets the half
     * background, and every other case keeps the layout's own background.
     */
    private fun setEmptyLayoutBg() {
        if (orientationType == IHAccountLoginViewOrientationType.Dialog) {
            //如果是dialog，还需要判断是否是pad
            if (IHDeviceUtils.isPad(context!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
            }
        } else if (orientationType == IHAccountLoginViewOrientationType.PortraitHalf) {
            if (!IHDeviceUtils.isPad(activity!!.applicationContext)) {
                emptyLayout?.setContainerBackground(R.drawable.zenritec_sdk_account_half_empty_bg)
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private fun sendMobileSms() {
        // A destroyed activity means no request is sent and the loading state is never shown.
        if (IHActivityUtils.isDestroy(activity)) {
            return
        }
        // Captured before the request, so the same value is both sent and handed to gotoNext.
        var phone = mPhoneEditText?.getText() ?: ""
        // Type 2 is shown while the request is pending; both callbacks set it back to 0.
        emptyLayout?.setShowType(EmptyLayout.TYPE_LOADING)
        IHAccountComponent.getInstance().sendSMSWithMobile(
            IHSMSType.BINDPHONENUM, phone,
            object : ZenriTecCallback {
                override fun onSuccess(result: ResultMessage?) {
                    // The reply can arrive after the activity is gone; returning early avoids
                    // touching views or navigating.
                    if (IHActivityUtils.isDestroy(activity)) {
                        return
                    }
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    mobileNumCallback?.gotoNext(phone)
                }
                override fun onFailure(fail: FailMessage) {
                    if (IHActivityUtils.isDestroy(activity)) {
                        return
                    }
                    emptyLayout?.setShowType(EmptyLayout.TYPE_NORMAL)
                    ToastUtils.showFailMessage(fail)
                }
            }
        )
    }
}
