/*
 * Turns a list of login-channel code strings into a row of icon items inside this LinearLayout and
 * reports taps back through clickListener. initData inflates one item per code and picks its image
 * from the code. The listener is read only when a tap happens, so it may be set before or after
 * initData.
 */
package com.zenritec.sdk.module.account.mobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenritec.sdk.module.account.R

/**
 * Description ：三方登录方式图标
 */
class ThirdIconLayoutView : LinearLayout {

    /**
     * Holds the list passed to the latest initData call; it drives both the visibility choice and
     * the loop that builds the items.
     */
    private var dataList: List<String> = mutableListOf()

    /**
     * When null, taps on the icons do nothing.
     */
    var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(loginType: String)
    }

    /**
     * 初始化数据
     * @param list 登录方式集合
     */
    fun initData(list: List<String>) {
        this.dataList = list
        // An empty list hides the whole view with GONE, so it takes no layout space; any non-empty
        // list makes it VISIBLE.
        visibility = if (dataList.isEmpty()) GONE else VISIBLE
        for (item in dataList) {
            // Inflated with attachToRoot false so the item gets this layout's params, but it is
            // added to the layout only by the addView call at the end of the loop.
            val view = LayoutInflater.from(context).inflate(R.layout.zenritec_sdk_module_account_list_item_layout, this, false)
            val imageView = view.findViewById<ImageView>(R.id.item_image)

            // A code not listed here leaves the image as the item layout defines it. The item
            // still gets a click handler and is still added.
            when (item) {
                "10" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_vivo_icon)
                }
                "11" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_oppo_icon)
                }
                "9" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_huawei_icon)
                }
                "3" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_weixin_icon)
                }
                "4" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_qq_icon)
                }
                "20" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_bbk_icon)
                }
                "22" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_honor)
                }
                "23" -> {
                    imageView.setImageResource(R.mipmap.ih_sdk_account_lenovo)
                }
            }
            imageView.setOnClickListener {
                // Reports the raw code string. For example, tapping the item built from "4" calls
                // onItemClick("4").
                clickListener?.onItemClick(item)
            }
            addView(view)
        }
    }

    /**
     * The three constructors pass their arguments straight to LinearLayout, so the view can be
     * built from code or inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)
}
