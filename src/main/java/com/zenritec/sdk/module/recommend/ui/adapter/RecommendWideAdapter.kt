/*
 * Shows a list of recommended apps, each row with an icon loaded by Glide and the app name, and
 * reports taps to an OnClickRecommendListener. The caller supplies the list through setDate and
 * the listener through setSelectRecommendListener. Both are read when rows are bound, so they take
 * effect only for rows bound after they are set. A tap stores the bean as the component's current
 * download, then passes the converted IHRecommendApp to the listener.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.callback.OnClickRecommendListener

class RecommendWideAdapter : RecyclerView.Adapter<RecommendWideAdapter.Holder>() {
    private var mOnClickRecommendListener: OnClickRecommendListener? = null
    /**
     * lateinit, so getItemCount throws if setDate has not been called before the RecyclerView asks
     * for the count.
     */
    private lateinit var recommendApps: List<RecommandBean.En>

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val containerView: View
        private val appIconIV: ImageView
        private val appNameTV: TextView

        init {
            containerView = view.findViewById(R.id.ll_container)
            appIconIV = view.findViewById(R.id.iv_app_icon)
            appNameTV = view.findViewById(R.id.tv_app_name)
        }

        fun bind(
            recommend: RecommandBean.En,
            onClickRecommendListener: OnClickRecommendListener?
        ) {
            Glide.with(itemView.context).load(recommend.icon_thumb.url).into(appIconIV)
            appNameTV.text = recommend.app_name

            // A click handler is attached only when a listener was set at bind time; with no
            // listener, this bind sets no handler.
            onClickRecommendListener?.let {
                containerView.setOnClickListener {
                    // Set before the listener runs, so the component already holds this bean
                    // during onClick.
                    IHRecommendComponent.getInstance().setCurrentDownload(recommend)
                    val recommendApp = IHRecommendApp.getFromRecommendBean(recommend)
                    onClickRecommendListener.onClick(recommendApp)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ih_sdk_recommend_item_wide_three_app, parent, false)
        )
        return holder
    }

    override fun getItemCount(): Int {
        return recommendApps.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(recommendApps[position], mOnClickRecommendListener)
    }

    /**
     * Keeps the given list reference and does not call notifyDataSetChanged, so rows already on
     * screen are redrawn only when the caller notifies the adapter.
     */
    fun setDate(recommends: List<RecommandBean.En>) {
        recommendApps = recommends
    }

    fun setSelectRecommendListener(onClickRecommendListener: OnClickRecommendListener) {
        mOnClickRecommendListener = onClickRecommendListener
    }

}
