/*
 * Shows recommended apps in a RecyclerView list. Each row's content is bound when its view is
 * attached to the window, not in onBindViewHolder, and is released through recycler() when the row
 * is detached. setData fills two parallel lists, the beans and the sorted params, and both are
 * read at the same layout position, so the params must cover every bean index. Every attached
 * holder is kept in mViewHolderList so clear() can release all of them, along with the shared
 * RecommendDataBindItemView state, in one call. Each row also gets an open or download badge
 * chosen from the app's install state and the UI language.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.BaseUiUtil
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.RecommendGroupActivity
import com.zenritec.sdk.module.recommend.ui.callback.RecommendMusicCallback
import com.zenritec.sdk.module.recommend.ui.manager.RecommendDataBindItemView
import com.zenritec.sdk.module.recommend.ui.view.RecommendGroupItemView

class RecommendGroupAdapter(
    private val context: Context, // 是否为低配机器
    private val isLowMemory: Boolean
) : RecyclerView.Adapter<RecommendGroupAdapter.RecommendGroupViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Parallel to mSortedParamList: index i in both lists describes the same row.
     */
    private val mRecommendLists: MutableList<RecommandBean.En> = mutableListOf();
    private val mSortedParamList: MutableList<RecommendGroupActivity.Param> = mutableListOf();
    /**
     * Holders that have been attached at least once. Detached holders stay in the list until
     * clear(), which calls recycler() on each of them again.
     */
    private val mViewHolderList: MutableList<RecommendGroupViewHolder> = mutableListOf()
    private var mRecommendMusicCallback: RecommendMusicCallback? = null

    /**
     * A null or empty list returns early, so the rows already shown stay on screen. Otherwise both
     * lists are replaced together and the whole list is redrawn.
     */
    fun setData(mList: List<RecommandBean.En>?, sortedParamList: List<RecommendGroupActivity.Param>) {
        if (mList.isNullOrEmpty()) {
            return
        }
        mRecommendLists.clear()
        mRecommendLists.addAll(mList)
        mSortedParamList.clear()
        mSortedParamList.addAll(sortedParamList)
        notifyDataSetChanged()
    }

    fun setMusicCallback(mRecommendMusicCallback: RecommendMusicCallback?) {
        this.mRecommendMusicCallback = mRecommendMusicCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendGroupViewHolder {
        val view = inflater.inflate(R.layout.ih_sdk_recommend_group_item, parent, false)
        return RecommendGroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mRecommendLists.size
    }

    /**
     * Pairs with onViewAttachedToWindow: the item view is released as soon as its row leaves the
     * screen and is bound again on the next attach.
     */
    override fun onViewDetachedFromWindow(holder: RecommendGroupViewHolder) {
        super.onViewDetachedFromWindow(holder)
        L.d("RecommendAdapter", "onViewDetachedFromWindow:$holder, ${holder.layoutPosition}")
        holder.recommendItemView.recycler()
    }

    /**
     * Empty because binding happens in onViewAttachedToWindow, which runs every time a row comes
     * back on screen.
     */
    override fun onBindViewHolder(holder: RecommendGroupViewHolder, position: Int) {

    }

    override fun onViewAttachedToWindow(holder: RecommendGroupViewHolder) {
        super.onViewAttachedToWindow(holder)
        L.d("RecommendAdapter", "onViewAttachedToWindow:$holder, ${holder.layoutPosition}")
        // layoutPosition indexes both lists, so a param list shorter than the bean list throws at
        // the next line.
        val en: RecommandBean.En = mRecommendLists[holder.layoutPosition]
        // The group divider appears only on rows whose param is marked as a boundary.
        holder.groupSplitView.visibility =
            if ((mSortedParamList[holder.layoutPosition].isBoundary)) View.VISIBLE else View.GONE
        setItemOpenOrDownload(en, holder.downOrOpenView)

        holder.recommendItemView.setData(
            holder.layoutPosition,
            en,
            isLowMemory,
            context.resources.getDimension(R.dimen.dp_146),
            context.resources.getDimension(R.dimen.dp_241)
        )
        // The contains() check keeps a reattached holder from being recorded twice.
        if (!mViewHolderList.contains(holder)) {
            mViewHolderList.add(holder)
        }
    }

    /**
     * Shows the open image when the bean has a non-empty app_scheme and that app is installed, and
     * the download image otherwise. Each image has a Chinese variant when the language is CN and
     * an English one for any other language. Nothing is loaded while the hosting activity is
     * missing, finishing or destroyed, so no image request starts for an activity that is going
     * away.
     */
    private fun setItemOpenOrDownload(
        recommendListBean: RecommandBean.En,
        downOrOpenView: ImageView
    ) {
        var recommendImageRes: Int
        val viewContext = BaseUiUtil.getViewContext(context) as FragmentActivity?
        if (viewContext == null || viewContext.isFinishing || viewContext.isDestroyed) {
            L.d(IHRecommendComponent.getInstance().getComponentName(), "setItemOpenOrDownload activity destroy")
            return
        }
        if (!TextUtils.isEmpty(recommendListBean.app_scheme) &&
            IHAppUtils.isAppInstalled(recommendListBean.app_scheme)
        ) {
            recommendImageRes =
                if (IHCoreConfig.getLanguage() === IHLanguageType.CN) R.drawable.ih_sdk_recommend_pic_free_open_ch else R.drawable.ih_sdk_recommend_pic_free_open_en
        } else {
            recommendImageRes =
                if (IHCoreConfig.getLanguage() === IHLanguageType.CN) R.drawable.ih_sdk_recommend_pic_free_download_ch else R.drawable.ih_sdk_recommend_pic_free_download_en
        }
        Glide.with(context).load(recommendImageRes).centerInside().into(downOrOpenView)
    }

    /**
     * Empties the bean list, resets the shared bind state and releases every recorded holder.
     * mSortedParamList is left as it is until the next setData.
     */
    fun clear() {
        mRecommendLists.clear()
        RecommendDataBindItemView.clear()
        L.d("RecommendAdapter", "clear() mViewHolderList: ${mViewHolderList.size}")
        mViewHolderList.forEach {
            L.d("RecommendAdapter", "clear(): $it")
            it.recommendItemView.recycler()
        }
        mViewHolderList.clear()
    }

    inner class RecommendGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val recommendItemView: RecommendGroupItemView =
            itemView.findViewById(R.id.recommend_item)
        val groupSplitView: ImageView = itemView.findViewById(R.id.iv_group_split)
        val downOrOpenView: ImageView =
            itemView.findViewById(R.id.recommend_dialog_item_open_or_download)
    }
}
