/*
 * Shows a full-screen cashier dialog for one product, listing the payment channels the view model
 * provides and starting payment with the chosen one. onCreate links the view model to the host
 * activity and to this fragment before any view exists. onCreateView then builds the views, fills
 * them and attaches listeners in that order, because filling reads the view model's channel list
 * and the listeners use the views. The selected channel is a string that follows the checked radio
 * button, starting with the first channel.
 */
package com.zenritec.sdk.lib.pay.ecom.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.zenritec.sdk.lib.pay.R
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback
import com.zenritec.sdk.lib.pay.ecom.viewmodel.EcommercePayCashierViewModel
import com.zenritec.sdk.lib.pay.model.ecom.EcommercePayBean
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.lib.utils.IHViewUtils

class EcommercePayCashierFragment(private var mEcommercePayBean: EcommercePayBean,
                                  private var payCallback: ZenriTecPayCallback?): DialogFragment() {

    // The system restores a shown cashier through this; its product and callback are not kept,
    // so that cashier closes at once (onCreate).
    constructor() : this(EcommercePayBean(), null)

    //支付按钮
    private lateinit var mPayButton: Button

    //商品名称
    private lateinit var mProductNameTV: TextView

    //商品单价
    private lateinit var mProductPriceTV: TextView

    //支付渠道列表
    private lateinit var mPayChannelRadioGroup: RadioGroup

    /**
     * This stays empty when the view model has no channels, and startPay then receives that empty
     * value.
     */
    private var mSelectedPayChannel: String = ""

    //关闭按钮
    private lateinit var mCloseButton: Button

    private lateinit var mEcommercePayCashierViewModel: EcommercePayCashierViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The owner is this fragment, so the view model lives as long as the fragment rather than
        // the activity.
        mEcommercePayCashierViewModel =
            ViewModelProvider(this)[EcommercePayCashierViewModel::class.java]
        //填充activity对象
        activity?.also{
            // This is skipped while the fragment has no activity.
            mEcommercePayCashierViewModel.setActivity(it)
        }
        //填充fragment
        mEcommercePayCashierViewModel.setH5PayCashierFragment(this)

        // Set the dialog to fullscreen
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        if (payCallback == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.zenritec_sdk_pay_dialog_h5_cashier, container, false)
        // Use the pad layout on tablets
        if (IHUtilHelper.getInstance().isPad()) {
            // The phone layout is inflated first and thrown away on tablets, so both layouts must
            // define every id that initView looks up.
            view = inflater.inflate(R.layout.zenritec_sdk_pay_dialog_h5_cashier_pad, container, false)
        }
        initView(view)
        initData()
        setListener()

        return view
    }

    fun initView(view: View) {
        mPayButton = view.findViewById(R.id.btn_pay)
        mProductNameTV = view.findViewById(R.id.tv_product_name)
        mProductPriceTV = view.findViewById(R.id.tv_product_price)
        mPayChannelRadioGroup = view.findViewById(R.id.rg_pay_channel)
        mCloseButton = view.findViewById(R.id.btn_close)
        // Enlarges the close button's touch area by 50 through IHViewUtils.
        IHViewUtils.expandTouchArea(mCloseButton, 50)
    }

    fun initData() {
        mProductNameTV.text = mEcommercePayBean.productName
        mProductPriceTV.text = mEcommercePayBean.localPrice
        // 添加RadioButton到RadioGroup
        for ((index, it) in mEcommercePayCashierViewModel.getH5PayChannels().withIndex()) {
            val radioButton = RadioButton(context)
            radioButton.setTag(R.id.h5_pay_channel_tag, it.pay_channel)
            radioButton.text = it.pay_name
            // The default radio circle is hidden; selection shows through the item background and
            // the drawable on the right.
            radioButton.setButtonDrawable(ColorDrawable(Color.TRANSPARENT))
            context?.also { context ->
                radioButton.background = ContextCompat.getDrawable(context, R.drawable.h5_pay_item_bg)
                val drawable = ContextCompat.getDrawable(context, R.drawable.h5_pay_channel_button_bg)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                radioButton.setCompoundDrawables(null, null, drawable, null)
            }
            radioButton.setTextColor(Color.parseColor("#333333"))
            radioButton.textSize = 16f
            radioButton.height = IHScreenUtils.dp2px(requireContext(), 60f)
            radioButton.setPadding(IHScreenUtils.dp2px(requireContext(), 33f), 0, IHScreenUtils.dp2px(requireContext(), 29f), 0)
            radioButton.layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mPayChannelRadioGroup.addView(radioButton)
            //默认选中第一个
            if (index == 0) {
                // This has to come after addView, because RadioGroup gives a child without an id a
                // generated one when it is added, and check needs that id.
                mPayChannelRadioGroup.check(radioButton.id)
                // The field is also set here because the change listener is only attached later in
                // setListener and never sees this first check.
                mSelectedPayChannel = it.pay_channel
            }
        }
    }

    private fun setListener() {
        // 设置RadioGroup的选择监听器
        mPayChannelRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedRadioButton: RadioButton = group.findViewById(checkedId)
            // Reads back the tag set in initData, so the selected channel is the pay_channel of
            // the checked button.
            mSelectedPayChannel = selectedRadioButton.getTag(R.id.h5_pay_channel_tag).toString()
        }
        mPayButton.setOnClickListener {
            //填充参数
            payCallback?.let { mEcommercePayCashierViewModel.startPay(mEcommercePayBean, mSelectedPayChannel, it) }
        }
        mCloseButton.setOnClickListener {
            dismiss()
        }
    }
}
