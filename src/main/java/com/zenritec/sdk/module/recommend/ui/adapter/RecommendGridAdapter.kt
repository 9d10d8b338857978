/*
 * Lays out recommended apps as a grid of rows, each with an icon, a name and an action button,
 * optionally followed by one footer view as the last item. The footer exists only after
 * setFooterView supplies it. getItemCount, getItemViewType and onCreateViewHolder all check for it
 * and add one extra position that wraps that view and binds nothing. Each app row sizes its button
 * by the configured language and picks the button text and background by install state. On click
 * it records the app as the component's current download and then passes it to the click listener.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.ResourceUtils
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.callback.OnClickRecommendListener

class RecommendGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be set through setDate before RecyclerView asks for the item count; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recommendApps: List<RecommandBean.En>
    private var mFooterView: View? = null

    private var mOnClickRecommendListener: OnClickRecommendListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            // The footer holder wraps the exact view passed to setFooterView instead of inflating
            // a layout.
            null != mFooterView && viewType == TYPE_FOOTER -> {
                return FooterHolder(mFooterView!!)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ih_sdk_recommend_item_expend_app, parent, false)
                return Holder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        if (null == mFooterView) {
            return recommendApps.size
        }
        // Adds one position for the footer. For example, 5 apps give 6 items, with the footer at
        // position 5.
        return recommendApps.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (null == mFooterView) {
            return TYPE_NORMAL
        }
        // Only the final position is the footer, so every earlier position maps to the app list at
        // the same index.
        if (position == itemCount - 1) {
            return TYPE_FOOTER
        }
        return TYPE_NORMAL
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOOTER) {

        } else {
            (holder as Holder).bind(recommendApps[position], mOnClickRecommendListener)
        }

    }

    /**
     * Only swaps the list reference; the RecyclerView is not notified of any change.
     */
    fun setDate(recommends: List<RecommandBean.En>) {
        this.recommendApps = recommends
    }

    fun setFooterView(view: View) {
        mFooterView = view
        // Once the footer is set, itemCount already includes it, so itemCount - 1 is exactly the
        // footer's new position.
        notifyItemInserted(itemCount - 1)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val appIconIV: ImageView = view.findViewById(R.id.iv_app_icon)
        private val appNameTV: TextView = view.findViewById(R.id.tv_app_name)
        private val appButton: TextView = view.findViewById(R.id.btn_app)

        fun bind(
            recommend: RecommandBean.En,
            onClickRecommendListener: OnClickRecommendListener?,
        ) {
            Glide.with(itemView.context).load(recommend.icon_thumb.url).centerInside()
                .into(appIconIV)
            appNameTV.text = recommend.app_name
            val resourceForLanguage = ResourceUtils.getResourceForLanguage()
            // English uses the sp_8 dimension and every other language uses sp_10, both read in
            // pixels from the language-specific resources.
            if (IHCoreConfig.getLanguage() == IHLanguageType.EN) {
                appButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resourceForLanguage.getDimension(R.dimen.sp_8)
                )
            } else {
                appButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resourceForLanguage.getDimension(R.dimen.sp_10)
                )
            }
            // Apps marked UN_INSTALLED get the download label and one background; any other state
            // gets the open label and the other background.
            if (recommend.isInstalled == IHConstants.UN_INSTALLED) {
                appButton.setBackgroundResource(R.drawable.hi_sdk_recommend_shape_f64b5b_r10)
                appButton.text =
                    resourceForLanguage.getText(R.string.ih_sdk_recommend_download)
            } else {
                appButton.setBackgroundResource(R.drawable.ih_sdk_recommend_shape_ff9859_r10)
                appButton.text =
                    resourceForLanguage.getText(R.string.ih_sdk_recommend_open)
            }
            appButton.setOnClickListener {
                // Records the clicked app on the shared component even when no listener has been
                // set.
                IHRecommendComponent.getInstance().setCurrentDownload(recommend)
                if(onClickRecommendListener != null) {
                    val fromRecommendBean = IHRecommendApp.getFromRecommendBean(recommend)
                    onClickRecommendListener!!.onClick(fromRecommendBean)
                }
            }
        }
    }


    class FooterHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * 添加推荐App点击时间监听
     */
    fun setSelectRecommendListener(onClickRecommendListener: OnClickRecommendListener) {
        this.mOnClickRecommendListener = onClickRecommendListener
    }

    companion object {
        private const val TYPE_NORMAL = 1

        /**
         * 底部显示的FooterView的viewType
         */
        private const val TYPE_FOOTER = 0
    }

}
