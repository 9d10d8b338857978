/*
 * Shows recommendation entries in a RecyclerView. Each item view is bound when it attaches to the
 * window, not in onBindViewHolder, and is released through recycler() when it detaches. Holders
 * that have attached are remembered, so clear() can release every one of them, empty the list and
 * reset RecommendDataBindItemView's shared state. The isLowMemory flag goes to each item view
 * along with its entry.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.callback.RecommendMusicCallback
import com.zenritec.sdk.module.recommend.ui.manager.RecommendDataBindItemView
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView

class RecommendAdapter(context: Context, private val isLowMemory: Boolean) :
    RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {

    private val mRecommendLists = mutableListOf<RecommandBean.En>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val mViewHolderList: MutableList<RecommendViewHolder> = mutableListOf()
    private var mRecommendMusicCallback: RecommendMusicCallback? = null

    /**
     * A null or empty list is ignored and the current entries stay on screen. Any other list
     * replaces the old one wholesale and every row is refreshed.
     */
    fun setData(mList: List<RecommandBean.En>?) {
        if (mList.isNullOrEmpty()) {
            return
        }
        mRecommendLists.clear()
        mRecommendLists.addAll(mList)
        notifyDataSetChanged()
    }

    fun setMusicCallback(mRecommendMusicCallback: RecommendMusicCallback?) {
        this.mRecommendMusicCallback = mRecommendMusicCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val view = inflater.inflate(R.layout.ih_sdk_recommend_item, parent, false)
        return RecommendViewHolder(view)
    }

    override fun getItemCount() = mRecommendLists.size

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
    }

    /**
     * Releases the item view's resources as soon as it leaves the screen; the next attach binds it
     * again.
     */
    override fun onViewDetachedFromWindow(holder: RecommendViewHolder) {
        super.onViewDetachedFromWindow(holder)
        L.d("RecommendAdapter", "onViewDetachedFromWindow:$holder, ${holder.layoutPosition}")
        holder.recommendItemView.recycler()
    }

    override fun onViewAttachedToWindow(holder: RecommendViewHolder) {
        super.onViewAttachedToWindow(holder)
        L.d("RecommendAdapter", "onViewAttachedToWindow:$holder, ${holder.layoutPosition}")
        // Binds on every attach and uses layoutPosition to index the list, so the list must still
        // contain that position at the moment of attachment.
        val position = holder.layoutPosition
        holder.recommendItemView.setData(holder.layoutPosition, mRecommendLists[position], isLowMemory)
        // Each holder is stored only once, because RecyclerView reattaches the same holder many
        // times while scrolling.
        if(!mViewHolderList.contains(holder)) {
            mViewHolderList.add(holder)
        }
    }

    fun clear() {
        mRecommendLists.clear()
        RecommendDataBindItemView.clear()
        L.d("RecommendAdapter", "clear() mViewHolderList: ${mViewHolderList.size}")
        for (holder in mViewHolderList) {
            L.d("RecommendAdapter", "clear(): $holder")
            holder.recommendItemView.recycler()
        }
        mViewHolderList.clear()
    }


    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recommendItemView: RecommendItemView = itemView.findViewById(R.id.recommend_item)
    }

}
