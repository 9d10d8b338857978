/*
 * Shows a list of recommended items in a RecyclerView and animates it in and out. A worker thread
 * loads the list, either from local storage or from a display-list helper, and the main thread
 * then hands it to the adapter and plays an entry layout animation. Scrolling is locked while that
 * animation runs; when it ends, the close button appears and exposure tracking runs once. A local
 * broadcast whose action is RECOMMEND_TAG closes the page: its receiver plays an exit animation,
 * waits 300 ms and finishes. Sound effects follow the activity lifecycle through a shared audio
 * manager, and onDestroy releases subscriptions, the receiver and the adapter, then fires any
 * registered close callback.
 */
package com.zenritec.sdk.module.recommend.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.svgaplayer.SVGAParser;
import com.zenritec.sdk.lib.svgaplayer.utils.log.SVGALogger;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback;
import com.zenritec.sdk.lib.widget.IHSDKTaskActivity;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;
import com.zenritec.sdk.module.recommend.IHRecommendComponent;
import com.zenritec.sdk.module.recommend.R;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendAdapter;
import com.zenritec.sdk.module.recommend.ui.callback.RecommendMusicCallback;
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage;
import com.zenritec.sdk.module.recommend.ui.manager.RecommendAudioManager;
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils;
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendOppoUtils;
import com.zenritec.sdk.module.recommend.ui.utils.RecommendDataUtils;
import com.zenritec.sdk.module.recommend.ui.utils.RecommendExposureUtils;
import com.zenritec.sdk.module.recommend.utils.RecommendBridgeCall;
import com.zenritec.sdk.module.recommend.utils.RecommendSP;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Usually launched through launchRecommendActivity. It also serves as the adapter's music
 * callback, so list items trigger sound effects through playNewMusic and playClickMusic.
 */
public class RecommendActivity extends IHSDKTaskActivity implements View.OnClickListener, RecommendMusicCallback{

    public static final String RECOMMEND_TAG = "RecommendActivity";

    private Button mCloseBtn;
    private Button mTipBtn;
    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    /**
     * Created in the first initData as a fixed pool of three threads, shared by every later launch
     * and installed as SVGAParser's thread pool executor; it is never shut down.
     */
    private static ThreadPoolExecutor svgExecutor;

    //是否是竖屏显示
    private boolean mScreenPortrait = true;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Read once in onCreate and passed to the adapter; when true, playNewMusic plays nothing.
     */
    private boolean isLowMemoryDevice = false;

    //标记当前页面是否销毁
    private boolean isFinished = false;
    /**
     * The layout animation listener stays attached after the entry animation, so later layout
     * animations also reach onAnimationEnd; this flag limits the exposure pass there to the first
     * run.
     */
    boolean isInitView = true;
    /**
     * Written on the worker thread in loadRecommendList, then read on the main thread when the
     * adapter is filled.
     */
    public List<RecommandBean.En> sortedList;

    /**
     * Read by both canScroll overrides of the layout manager; false blocks scrolling on either
     * axis.
     */
    private boolean isScrollEnable = true;

    /**
     * 关闭当前view
     */
    private final BroadcastReceiver mRecommendActivityCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The exit direction matches the orientation: toward the bottom in portrait, toward
            // the right in landscape.
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(RecommendActivity.this,
                    mScreenPortrait ? R.anim.layout_animation_to_bottom : R.anim.layout_animation_to_right);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.startLayoutAnimation();

            // The 300 ms timer lets the exit animation play before finish runs. It is added to
            // compositeDisposable so that clearing it in onDestroy cancels a pending timer; timer
            // errors are ignored.
            compositeDisposable.add(Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    finish();
                    if (mScreenPortrait) {
                        overridePendingTransition(0, R.anim.push_bottom_out);
                    }else {
                        overridePendingTransition(0, R.anim.zenritec_sdk_anim_slide_right_out);
                    }
                }
            }, throwable -> {}));
        }
    };

    /**
     * A null activity returns silently. Type 1 always opens the group page; any other type picks
     * the portrait or landscape subclass from the caller's current orientation, and an undefined
     * orientation falls back to this base class.
     */
    public static void launchRecommendActivity(Activity activity, Boolean isLocal, int type) {
        if (activity == null) {
            return;
        }

        Intent intent;
        if (type == 1) {
            intent = new Intent(activity, RecommendGroupActivity.class);
        } else {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                intent = new Intent(activity, PortraitRecommendActivity.class);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                intent = new Intent(activity, LandScapeRecommendActivity.class);
            } else {
                //默认启动竖屏
                intent = new Intent(activity, RecommendActivity.class);
            }
        }

        // Read back in loadRecommendList, where a missing extra counts as false.
        intent.putExtra("isLocal", isLocal);

        //启动弹窗
        IHActivityManager.getInstance().startSdkActivity(activity, intent);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_recommend_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);

        // Taken from a boolean resource, not from the live configuration, so list direction and
        // animations follow the resource qualifiers.
        mScreenPortrait = getResources().getBoolean(R.bool.ih_sdk_recommend_screen_portrait);

        isLowMemoryDevice = IHDeviceUtils.isLowMemoryDevice(this);

        RecommendAudioManager.INSTANCE.initialize(this);

        // initView must run before initData, because the main-thread step of loadRecommendList
        // uses mAdapter and mRecyclerView.
        initView();
        initData();
    }

    @Override
    protected boolean supportWindowSafeInset() {
        return false;
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recommend_dialog_recycler);
        mCloseBtn = findViewById(R.id.recommand_dialog_close);
        mCloseBtn.setOnClickListener(this);
        mTipBtn = findViewById(R.id.recommand_dialog_tips);

        mAdapter = new RecommendAdapter(this, isLowMemoryDevice);
        mAdapter.setMusicCallback(this);
        // The list is vertical in portrait and horizontal otherwise; the overrides let
        // isScrollEnable veto scrolling without swapping the layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(RecommendActivity.this, mScreenPortrait ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return isScrollEnable && super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return isScrollEnable && super.canScrollVertically();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so exposure is recomputed only after scrolling stops,
                // not on every scroll frame.
                if (newState == 0) {
                    RecommendExposureUtils.INSTANCE.handleScrollEvent(mRecyclerView);
                }
            }
        });
    }

    private void initData() {
        SVGALogger.INSTANCE.setLogEnabled(L.isShowLog);
        // The SVGA parser is initialised and given the three-thread pool before the list starts
        // loading.
        SVGAParser.Companion.shareParser().init(this);
        if (svgExecutor == null) {
            svgExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
        }
        SVGAParser.Companion.setThreadPoolExecutor(svgExecutor);
        //注册推荐页关闭广播
        registerRecommendViewStatusBroad();
        //保存福利生效的时间戳
        RecommendSP.INSTANCE.saveBenefitGrantTs();
        loadRecommendList();
    }

    private void loadRecommendList() {
        IHThreadUtils.executeInNewThread(new Runnable() {
            @Override
            public void run() {
                // On the local path the stored bean feeds exposure data, and the Chinese or
                // English list is chosen by the configured language. If nothing is stored,
                // sortedList keeps its previous value, which is null on the first load, and the
                // empty check below ends the page.
                boolean isLocal = getIntent().getBooleanExtra("isLocal", false);
                if (isLocal) {
                    L.d(RecommendActivity.RECOMMEND_TAG, "isLocal");
                    RecommandBean data = RecommendAppDataStorage.getInstance().queryRecommend();
                    if (data != null) {
                        RecommendExposureUtils.INSTANCE.setExposureData(data);
                        if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.CN) {
                            sortedList = data.getResult().getCn();
                        } else {
                            sortedList = data.getResult().getEn();
                        }
                    }
                } else {
                    sortedList = RecommendDataUtils.INSTANCE.getDisplayRecommendList();
                }

                // A null or empty list shows a toast and finishes the page without filling the
                // adapter.
                if (CollectionUtils.isEmpty(sortedList)) {
                    ToastUtils.showLongSafe("recommend data is empty");
                    finish();
                    return;
                }

                // This block runs on a worker thread, so the adapter, view and event updates are
                // sent to the main thread.
                IHThreadUtils.executeInMainThread(() -> {
                    setPageStatus(0);
                    mAdapter.setData(sortedList);
                    // Posted so the entry animation starts after the view has processed the new
                    // data.
                    mRecyclerView.post(RecommendActivity.this::startRecyclerViewLayoutAnimation);
                    IHRecommendEventUtils.INSTANCE.setDisplaySortedList(sortedList);
                    IHRecommendEventUtils.INSTANCE.postRecommendDisplayEvent();
                });
            }
        });
    }

    private void startRecyclerViewLayoutAnimation() {
        // Mirrors the exit animation: items enter from the bottom in portrait and from the right
        // in landscape.
        LayoutAnimationController animationController = mScreenPortrait ? AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom)
                : AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);

        mRecyclerView.setLayoutAnimation(animationController);
        mRecyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Scrolling is locked while items animate in and unlocked in onAnimationEnd.
                isScrollEnable = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isScrollEnable = true;

                //注意:展示动画结束后再显示关闭按钮
                mCloseBtn.setVisibility(View.VISIBLE);
                // The tips button is shown and clickable only for one app channel. On other
                // channels it is hidden and its listener removed, so onClick cannot reach the tips
                // branch.
                if (IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("oppo")){
                    mTipBtn.setVisibility(View.VISIBLE);
                    mTipBtn.setOnClickListener(RecommendActivity.this);
                }else {
                    mTipBtn.setVisibility(View.GONE);
                    mTipBtn.setOnClickListener(null);
                }

                if (isInitView) {
                    RecommendExposureUtils.INSTANCE.handleScrollEvent(mRecyclerView);
                    isInitView = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRecyclerView.startLayoutAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        RecommendAudioManager.INSTANCE.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the router is asked for "check_user_benefit". A non-zero code, or a page
        // already destroyed, skips the update; otherwise every item is rebound and the benefit
        // timestamp is saved again.
        IHRouter.INSTANCE.getDataWithCallback("check_user_benefit", (s, data) -> {
            if (data.getCode() != 0) {
                return;
            }
            if (isFinished) {
                return;
            }
            mAdapter.notifyDataSetChanged();
            //保存福利生效的时间戳
            RecommendSP.INSTANCE.saveBenefitGrantTs();
        });
    }

    @Override
    public void onClick(View v) {
        // The close button logs a statistics event before closing; the tips button opens a privacy
        // URL in a web view with transition animation 1.
        if (v == mCloseBtn) {
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001004");
            closeActivity();
        } else if (v == mTipBtn) {
            //oppo渠道 弹窗内部隐私协议链接
            IHWebKitComponent.getInstance().showWebView(this, IHRecommendOppoUtils.getOppoPrivacyUrl(), new IHWebViewConfig.Builder().setTransitionAnimation(1).build(), null);
        }
    }

    @Override
    public void playNewMusic() {
        // The "new" sound effect is skipped on low-memory devices; click and close sounds always
        // play.
        if (isLowMemoryDevice) {
            return;
        }
        RecommendAudioManager.INSTANCE.playSoundEffect(RecommendAudioManager.AudioType.NEW);
    }

    @Override
    public void playClickMusic() {
        RecommendAudioManager.INSTANCE.playSoundEffect(RecommendAudioManager.AudioType.CLICK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RecommendAudioManager.INSTANCE.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same path as the close button instead of finishing directly.
        closeActivity();
    }

    /**
     * This method does not finish the activity itself. It plays the close sound and calls
     * hideRecommendView; in this class, finishing happens through the close broadcast receiver.
     */
    private void closeActivity() {
        RecommendAudioManager.INSTANCE.playSoundEffect(RecommendAudioManager.AudioType.CLOSE);
        IHRecommendComponent.getInstance().hideRecommendView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set early so that a benefit callback arriving after destruction does not touch the
        // adapter.
        isFinished = true;
        if (compositeDisposable != null) {
            // Clearing cancels a pending 300 ms close timer, so its finish call does not run on a
            // destroyed page.
            compositeDisposable.clear();
        }
        unregisterRecommendViewStatusBroad();
        RecommendAudioManager.INSTANCE.onClear();
        mRecyclerView.clearAnimation();
        mAdapter.clear();

        // Only for SDK type "3" are Glide's memory and disk caches cleared; any error is logged
        // and not rethrown.
        if ("3".equals(IHEnvironmentComponent.getInstance().getSDKType(this))) {
            try {
                Glide.get(this).clearMemory();
                Glide glide = Glide.get(this);
                IHThreadUtils.executeInNewThread(() -> {
                    try {
                        glide.clearDiskCache();
                    } catch (Throwable e) {
                        L.e(e.getMessage());
                    }
                });
            } catch (Throwable e) {
                L.e(e.getMessage());
            }
        }
        RecommendExposureUtils.INSTANCE.handleRecommendActivityExitEvent();

        // The close callback is fetched, invoked at most once, then cleared, so a later launch
        // starts with no callback left over.
        IHCloseCallback closeCallback = RecommendBridgeCall.getInstance().getRecommendCloseCallback();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
        RecommendBridgeCall.getInstance().clearRecommendCloseCallback();
    }

    /**
     * 注册主窗口推荐消息接收器
     */
    private void registerRecommendViewStatusBroad() {
        IntentFilter recommendViewFilter = new IntentFilter();
        recommendViewFilter.addAction(RECOMMEND_TAG);
        // Registration uses the application context, and the receiver is removed again in
        // onDestroy through unregisterRecommendViewStatusBroad.
        LocalBroadcastManager.getInstance(UtilsModule.getApp().getApplicationContext()).registerReceiver(mRecommendActivityCloseReceiver, recommendViewFilter);
    }

    private void unregisterRecommendViewStatusBroad() {
        if (mRecommendActivityCloseReceiver != null) {
            LocalBroadcastManager.getInstance(UtilsModule.getApp().getApplicationContext()).unregisterReceiver(mRecommendActivityCloseReceiver);
        }
    }
}
