/*
 * Shows a full-screen, horizontal list of recommended apps grouped by classification, with a strip
 * of group tabs above it that stays in step with the list. Data is read from
 * RecommendAppDataStorage on a background thread. It is then ordered on the main thread into
 * realSortedList, with a parallel sortedParamList that maps every adapter position to its group.
 * Scroll-idle events and tab clicks both go through sortedParamList to pick which tab is
 * highlighted, and the isClickGroup flag stops a tab click's own scroll from overriding the chosen
 * tab. A layout animation plays on entry and blocks scrolling until it ends; a local
 * "RecommendActivity" broadcast plays the exit animation and finishes 300 ms later; onDestroy
 * releases audio, the receiver, the adapter and the close callback.
 */
package com.zenritec.sdk.module.recommend.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.get
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.data.Data
import com.zenritec.sdk.lib.router.data.impl.IDataComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.utils.log.SVGALogger
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendGroupAdapter
import com.zenritec.sdk.module.recommend.ui.callback.RecommendMusicCallback
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage
import com.zenritec.sdk.module.recommend.ui.manager.RecommendAudioManager
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendOppoUtils
import com.zenritec.sdk.module.recommend.utils.RecommendBridgeCall
import com.zenritec.sdk.module.recommend.utils.RecommendSP
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Acts as click listener for the close and tip buttons, and as the adapter's
 * RecommendMusicCallback so list items can trigger sound effects.
 */
class RecommendGroupActivity : IHSDKTaskActivity(), View.OnClickListener, RecommendMusicCallback {
    private var mRecyclerView: RecyclerView? = null
    private var mCloseBtn: Button? = null
    private var mTipBtn: Button? = null
    private var mGroupLayout: LinearLayout? = null

    private var recommendBean: RecommandBean? = null
    private var mAdapter: RecommendGroupAdapter? = null

    /**
     * Set in onCreate before initView, because the adapter is built with it and playNewMusic
     * checks it.
     */
    private var isLowMemoryDevice = false
    /**
     * Set only in onDestroy, so a benefit check that answers after destruction does not refresh
     * the adapter.
     */
    private var isFinished = false
    private lateinit var smoothScroller: SmoothScroller
    /**
     * Set by a tab click and reset on the next idle scroll state, so it suppresses exactly one
     * scroll-driven tab change.
     */
    private var isClickGroup = false

    private val compositeDisposable = CompositeDisposable()

    /**
     * Read by the layout manager's canScroll overrides; false while the entry layout animation
     * runs.
     */
    var isScrollEnable: Boolean = true

    /**
     * 实际排好序的数据
     */
    private val realSortedList = mutableListOf<RecommandBean.En>()

    /**
     * 为了方便取到分类头标题，给每一项排序建立详共的参数
     */
    private val sortedParamList: MutableList<Param> = mutableListOf()

    /**
     * One Param per entry of realSortedList at the same index: id is the classification's cf_id,
     * indexOfGroup is the classification's position in the tab strip, and isBoundary is true only
     * for the first entry of each group.
     */
    data class Param(val id: Int, val indexOfGroup: Int, val isBoundary: Boolean)

    override fun getContentViewLayoutId(): Int {
        return R.layout.ih_sdk_recommend_group_activity_main
    }

    /**
     * Audio is initialized before initView so the adapter's sound callbacks have a ready manager,
     * and initView must precede initData because loading fills views it looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.visibility = View.GONE

        isLowMemoryDevice = IHDeviceUtils.isLowMemoryDevice(this)
        RecommendAudioManager.initialize(this)

        initView()
        initData()
    }

    private fun initView() {
        mGroupLayout = findViewById(R.id.ll_group)
        mRecyclerView = findViewById(R.id.recommend_dialog_recycler)
        mCloseBtn = findViewById(R.id.recommand_dialog_close)
        mCloseBtn?.setOnClickListener(this)
        mTipBtn = findViewById(R.id.recommand_dialog_tips)

        mAdapter = RecommendGroupAdapter(this, isLowMemoryDevice)
        mAdapter?.setMusicCallback(this)
        // Both scroll directions are gated on isScrollEnable, so flinging is impossible while the
        // entry animation plays even though the list is horizontal.
        val layoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return isScrollEnable && super.canScrollHorizontally()
            }

            override fun canScrollVertically(): Boolean {
                return isScrollEnable && super.canScrollVertically()
            }
        }
        mRecyclerView?.layoutManager = layoutManager
        smoothScroller = SmoothScroller(this)
        mRecyclerView?.adapter = mAdapter
        // Drives the tab highlight from scrolling: on idle, the first fully visible item's Param
        // decides which group tab is selected.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Last visible range seen at idle; the tab only changes when this range differs, so an
            // idle event without movement does nothing.
            var currentFirstCompletelyVisiblePosition = -1
            var currentLastCompletelyVisiblePosition = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstPos: Int = manager.findFirstCompletelyVisibleItemPosition()
                val lastPos: Int = manager.findLastCompletelyVisibleItemPosition()

                // 列表滚过前两项后显示分组栏
                if (firstPos >= 2) {
                    // Nothing here hides the strip again; only initGroupLayout sets it back to
                    // GONE.
                    mGroupLayout?.visibility = View.VISIBLE
                }
                L.d(TAG, "onScrollStateChanged newState:$newState")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Both lists are filled asynchronously in loadRecommendList, so an idle
                        // event before data arrives is ignored.
                        if (firstPos in sortedParamList.indices && realSortedList.isNotEmpty()) {
                            // firstPos is an adapter position, valid as an index because
                            // sortedParamList is built in the same order as realSortedList.
                            val param = sortedParamList[firstPos]
                            val pramMap = mutableMapOf<String, String>()
                            pramMap["id"] = param.id.toString()
                            IHStatisticsComponent.getInstance()
                                .onEventForSDKInternal("1001024", pramMap)
                            // Example: if the range was 4..7 and is 5..8 after settling, the tab
                            // of item 5's group is selected; if it is still 4..7, nothing changes.
                            if (currentFirstCompletelyVisiblePosition != firstPos || currentLastCompletelyVisiblePosition != lastPos) {
                                //列表滚动的时候，如果用户当前点击的是分组，就不可滚动触发分组的切换
                                if (!isClickGroup) {
                                    changeGroupItemBackground(param.indexOfGroup)
                                }
                            }
                            // Cleared on every idle, whether or not the range changed, so the next
                            // user-driven scroll updates the tab again.
                            isClickGroup = false
                            currentFirstCompletelyVisiblePosition = firstPos
                            currentLastCompletelyVisiblePosition = lastPos
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001025")
                    }
                }
            }
        })

        //进场
        val animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right)
        mRecyclerView?.layoutAnimation = animation
        mRecyclerView?.setLayoutAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Scrolling is disabled until onAnimationEnd, which also reveals the close button.
                isScrollEnable = false
            }

            override fun onAnimationEnd(animation: Animation) {
                isScrollEnable = true
                mCloseBtn?.visibility = View.VISIBLE
                // The tip button is shown and clickable only when the app channel equals "oppo",
                // ignoring case; otherwise its listener is removed as well as hidden.
                if (IHCoreConfig.getAppChannel().equals("oppo", true)) {
                    mTipBtn?.visibility = View.VISIBLE
                    mTipBtn?.setOnClickListener(this@RecommendGroupActivity)
                } else {
                    mTipBtn?.visibility = View.GONE
                    mTipBtn?.setOnClickListener(null)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Rebuilds the tab strip with one tab per classification, in the same order used for
     * indexOfGroup, and hides it until the list is scrolled. Only the first tab gets the alternate
     * background here; sizes and fonts are set only by changeGroupItemBackground.
     */
    private fun initGroupLayout() {
        mGroupLayout?.removeAllViews()
        mGroupLayout?.visibility = View.GONE
        recommendBean?.result?.classification?.forEachIndexed { index, classification ->

            val itemView = View.inflate(this, R.layout.ih_sdk_recommend_group_top_item, null)

            if (index == 0) {
                itemView.setBackgroundResource(R.drawable.ih_sdk_recommend_shape_202b4b_r10)
            }

            val iconImg = itemView.findViewById<ImageView>(R.id.iv_group_icon)
            // Glide is not started for an activity that is already finishing.
            if (!isFinishing) {
                Glide.with(this).load(classification.cf_icon).into(iconImg)
            } else {
                L.e(TAG, "activity is finishing")
            }
            itemView.findViewById<TextView>(R.id.tv_group_name).text =
                if (IHCoreConfig.getLanguage() == IHLanguageType.CN) classification.cf_name_cn
                else classification.cf_name_en

            // A tab click highlights itself, marks isClickGroup so the resulting scroll does not
            // reselect a tab, scrolls to the group's first item and reports the group id.
            itemView.setOnClickListener {
                isClickGroup = true
                changeGroupItemBackground(index)
                scrollPosition(index)
                //上报
                val pramMap = mutableMapOf<String, String>()
                pramMap["id"] = classification.cf_id.toString()
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001023", pramMap)
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001024", pramMap)
            }

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = resources.getDimension(R.dimen.dp_10).toInt()

            mGroupLayout?.addView(itemView, layoutParams)
        }
    }

    /**
     * Counts Params whose group comes before index; because entries are stored group by group,
     * that count is the adapter position of the group's first item. Example: groups of sizes 3, 2
     * and 4, index 2 gives position 5. A group with no matched entries yields the start of the
     * next group.
     */
    private fun scrollPosition(index: Int) {
        var position = 0
        sortedParamList.forEach { param ->
            if (param.indexOfGroup < index) {
                position++
            }
        }

        L.d(TAG, "group item click index:$index, position:$position")

        // The shared scroller is reused; SNAP_TO_START lines the target item up with the list's
        // start edge.
        smoothScroller.targetPosition = position
        (mRecyclerView?.layoutManager as LinearLayoutManager?)?.startSmoothScroll(smoothScroller)
    }

    /**
     * 根据列表滚动，更改当前可视区域内item所在group的背景
     * @param index group的下标
     */
    private fun changeGroupItemBackground(index: Int) {
        val count = mGroupLayout!!.children.toList().size
        for (i in 0 until count) {
            if (i == index) {
                //推荐大图标高度
                val layoutParams = mGroupLayout!![i]?.getLayoutParams()
                layoutParams?.height = resources.getDimension(R.dimen.dp_34).toInt()
                mGroupLayout!![i]?.setLayoutParams(layoutParams)
                mGroupLayout!![i]?.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.ih_sdk_recommend_shape_whrite_r20, null))

                //推荐项icon
                val iconImg = mGroupLayout!![i]?.findViewById<ImageView>(R.id.iv_group_icon)
                val imgParam = iconImg?.getLayoutParams()
                imgParam?.width = resources.getDimension(R.dimen.dp_28).toInt()
                imgParam?.height = resources.getDimension(R.dimen.dp_28).toInt()
                iconImg?.setLayoutParams(imgParam)

                val msgView = mGroupLayout!![i]?.findViewById<TextView>(R.id.tv_group_name)
                //推荐项文字大小
                msgView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
                //推荐项文字颜色
                msgView?.setTextColor(Color.parseColor("#334DBD"))
                //推荐项文字字体
                msgView?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            } else {
                //推荐大图标高度
                val layoutParams = mGroupLayout!![i]?.getLayoutParams()
                layoutParams?.height = resources.getDimension(R.dimen.dp_30).toInt()
                mGroupLayout!![i]?.setLayoutParams(layoutParams)
                mGroupLayout!![i]?.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.ih_sdk_recommend_shape_ff345c83_r15, null))

                //推荐项icon
                val iconImg = mGroupLayout!![i]?.findViewById<ImageView>(R.id.iv_group_icon)
                val imgParam = iconImg?.getLayoutParams()
                imgParam?.width = resources.getDimension(R.dimen.dp_26).toInt()
                imgParam?.height = resources.getDimension(R.dimen.dp_26).toInt()
                iconImg?.setLayoutParams(imgParam)

                val msgView = mGroupLayout!![i]?.findViewById<TextView>(R.id.tv_group_name)
                //推荐项文字大小
                msgView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_10).toFloat())
                //推荐项文字颜色
                msgView?.setTextColor(Color.parseColor("#FEFEFE"))
                //推荐项文字字体
                msgView?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
        }
    }

    /**
     * Configures the shared SVGA parser before any list item can use it: logging follows
     * L.isShowLog, and decoding runs on a fixed pool of three threads.
     */
    private fun initData() {
        SVGALogger.setLogEnabled(L.isShowLog)

        SVGAParser.shareParser().init(this)
        SVGAParser.setThreadPoolExecutor(svgaExecutor)

        //register
        registerRecommendViewStatusBroad()
        loadRecommendList()
    }

    /**
     * Reads the stored recommendation on a worker thread and picks the CN or EN entry list by
     * current language. When that list is empty, it shows a toast and finishes without touching
     * views.
     */
    private fun loadRecommendList() {
        IHThreadUtils.executeInNewThread {
            recommendBean = RecommendAppDataStorage.getInstance().queryRecommend()

            val list = if (IHCoreConfig.getLanguage() == IHLanguageType.CN) {
                recommendBean?.result?.cn
            } else {
                recommendBean?.result?.en
            }

            if (CollectionUtils.isEmpty(list)) {
                ToastUtils.showLongSafe("recommend data is empty")
                finish()
                return@executeInNewThread
            }

            // Ordering and adapter updates run on the main thread, which owns the views and the
            // lists read by the scroll listener.
            IHThreadUtils.executeInMainThread {
                setPageStatus(0)

                recommendBean?.result?.classification?.forEachIndexed { groupIndex, classification ->

                    val groupAppList = mutableListOf<RecommandBean.Classification.CfApp>()
                    val installAppList = mutableListOf<RecommandBean.Classification.CfApp>()
                    // Within a group, apps that are not installed come first and installed ones
                    // last, keeping their relative order. Example: A installed, then B and C,
                    // gives B, C, A.
                    classification.cf_app.forEach {
                        if (IHAppUtils.isAppInstalled(it.app_scheme)) {
                            installAppList.add(it)
                        } else {
                            groupAppList.add(it)
                        }
                    }
                    groupAppList.addAll(installAppList)

                    var isClassificationBoundary = true
                    // For each ordered app, every entry in the language list with the same appid
                    // is appended. An app listed in two classifications appears once per group,
                    // and apps without a matching entry are dropped.
                    groupAppList.forEach {
                        list?.forEach { en ->
                            if (it.appid == en.appid) {
                                realSortedList.add(en)

                                val param = Param(classification.cf_id, groupIndex, isClassificationBoundary)
                                // Only the first matched entry of a group is a boundary; the flag
                                // resets per classification.
                                isClassificationBoundary = false
                                sortedParamList.add(param)
                            }
                        }
                    }
                }

                // The adapter receives data only when at least one app matched.
                if (realSortedList.isNotEmpty() && sortedParamList.isNotEmpty()) {
                    mAdapter?.setData(realSortedList, sortedParamList)
                }

                // Posted so the animation, tab strip and display event run after the list has the
                // new data laid out; the event utility receives the same sorted list the adapter
                // shows.
                mRecyclerView?.post {
                    mRecyclerView?.startLayoutAnimation()
                    initGroupLayout()

                    IHRecommendEventUtils.displaySortedList = realSortedList
                    IHRecommendEventUtils.postRecommendDisplayEvent()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        RecommendAudioManager.onStart()
    }

    /**
     * Every resume asks the router for "check_user_benefit". On code 0, and if not yet destroyed,
     * it redraws the list and stores the grant timestamp; any other code changes nothing.
     */
    override fun onResume() {
        super.onResume()
        IHRouter.getDataWithCallback("check_user_benefit", object : IDataComponent.Callback {
            override fun onResponse(action: String, data: Data) {
                if (data.code != 0) {
                    return
                }
                //页面退出老后阶段
                if(isFinished) {
                    return
                }
                mAdapter?.notifyDataSetChanged()

                RecommendSP.saveBenefitGrantTs()
            }
        })
    }

    /**
     * Views are matched by identity against the two stored buttons; the tip button only has this
     * listener on the oppo channel.
     */
    override fun onClick(view: View) {
        if (view === mCloseBtn) {
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001004")
            closeActivity()
        } else if (view === mTipBtn) {
            IHWebKitComponent.getInstance().showWebView(this, IHRecommendOppoUtils.getOppoPrivacyUrl(),
                    IHWebViewConfig.Builder().setTransitionAnimation(1).build(), null)
        }
    }

    /**
     * Low-memory devices skip only the NEW effect; click and close effects still play.
     */
    override fun playNewMusic() {
        if (isLowMemoryDevice) {
            return
        }
        RecommendAudioManager.playSoundEffect(RecommendAudioManager.AudioType.NEW)
    }

    override fun playClickMusic() {
        RecommendAudioManager.playSoundEffect(RecommendAudioManager.AudioType.CLICK)
    }

    override fun supportWindowSafeInset(): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        RecommendAudioManager.onStop()
    }

    /**
     * Back does not call super; closing goes through closeActivity, which asks the recommend
     * component to hide the view rather than finishing here.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity() {
        RecommendAudioManager.playSoundEffect(RecommendAudioManager.AudioType.CLOSE)
        IHRecommendComponent.getInstance().hideRecommendView()
    }

    /**
     * isFinished is set first so a pending benefit callback is ignored. Clearing
     * compositeDisposable cancels a pending exit timer so finish is not called again. Glide caches
     * are cleared only for SDK type "3", and any failure there is logged and ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        isFinished = true
        compositeDisposable.clear()
        unregisterRecommendViewStatusBroad()
        RecommendAudioManager.onClear()
        mRecyclerView?.clearAnimation()
        mAdapter?.clear()

        if ("3" == IHEnvironmentComponent.getInstance().getSDKType(this)) {
            try {
                Glide.get(this).clearMemory()
                val glide = Glide.get(this)
                IHThreadUtils.executeInNewThread {
                    try {
                        glide.clearDiskCache()
                    } catch (t: Throwable) {
                        L.e(t.message)
                    }
                }
            } catch (t: Throwable) {
                L.e(t.message)
            }
        }

        // The close callback is invoked once and then cleared, so a later activity does not reuse
        // it.
        RecommendBridgeCall.getInstance().recommendCloseCallback?.onClose()
        RecommendBridgeCall.getInstance().clearRecommendCloseCallback()
    }

    /**
     * Plays the exit layout animation, then finishes on the main thread after 300 ms with a
     * slide-out transition. The timer is held in compositeDisposable so onDestroy can cancel it.
     */
    private val mRecommendActivityCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val animation = AnimationUtils.loadLayoutAnimation(this@RecommendGroupActivity, R.anim.layout_animation_to_right)
            mRecyclerView?.layoutAnimation = animation
            mRecyclerView?.startLayoutAnimation()
            compositeDisposable.add(Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        finish()
                        overridePendingTransition(0, R.anim.zenritec_sdk_anim_slide_right_out)
                    })
        }
    }

    /**
     * Registered through LocalBroadcastManager on the application context, so only in-process
     * broadcasts with action "RecommendActivity" reach the receiver; it must be paired with
     * unregisterRecommendViewStatusBroad.
     */
    private fun registerRecommendViewStatusBroad() {
        val recommendDismissReceiver = IntentFilter()
        recommendDismissReceiver.addAction("RecommendActivity")

        LocalBroadcastManager.getInstance(UtilsModule.getApp().applicationContext)
                .registerReceiver(mRecommendActivityCloseReceiver, recommendDismissReceiver)
    }

    private fun unregisterRecommendViewStatusBroad() {
        LocalBroadcastManager.getInstance(UtilsModule.getApp().applicationContext)
                .unregisterReceiver(mRecommendActivityCloseReceiver)
    }

    companion object {
        const val TAG = "RecommendGroupActivity"

        private val svgaExecutor: ThreadPoolExecutor by lazy {
            Executors.newFixedThreadPool(3) as ThreadPoolExecutor
        }
    }

    /**
     * Scroller that snaps the target item to the start edge on either axis; scrollPosition sets
     * its targetPosition before each use.
     */
    private class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
