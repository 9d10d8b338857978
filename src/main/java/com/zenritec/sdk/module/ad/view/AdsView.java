/*
 * Shows a splash ad as an overlay added directly onto an activity's decor view. The overlay holds
 * the cached image for the current orientation, a skip button that counts down, and a details
 * button that is kept only for an accepted scheme. addAdsView sets everything up and starts an
 * RxJava countdown. The ad closes when the countdown ends, when skip is pressed, when a details
 * link is handled, or on an outside call. Every close goes through dismissAds, which logs a
 * statistics event by type, removes the view, stops the countdown and notifies the callback once.
 * On TV builds the two buttons are made focusable and linked for up and down navigation.
 */
package com.zenritec.sdk.module.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.platform.utils.IHConstants;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.PicCacheUtil;
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher;
import com.zenritec.sdk.module.ad.R;
import com.zenritec.sdk.module.ad.bean.LaunchBean;
import com.zenritec.sdk.module.ad.callback.IHADCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AdsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Event ids sent to IHStatisticsComponent; dismissAds picks one according to its type
     * argument.
     */
    public static final String IHLogEventIdSplashAppear = "1001200";
    public static final String IHLogEventIdSplashDismissByApp = "1001201";
    public static final String IHLogEventIdSplashDismissClick = "1001202";
    public static final String IHLogEventIdSplashDismissTimeout = "1001203";
    public static final String IHLogEventIdSplashDismissSkip = "1001204";
    public static final String IHLogEventIdSplashDismissUnsupportedResource = "1001205";

    private ImageView adsImageView;//广告图片
    private Button mCountdownTv;//倒计时
    private Button mDetailsView;
    private LaunchBean.Data adsData;//广告
    /**
     * Fallback number of seconds when the ad's display time is 0 or negative.
     */
    private static final int COUNTDOWNTIME = 5;
    private IHSchemeDispatcher mIHWebViewJSHelp;
    private IHADCallback mIHCloseCallback;

    public AdsView(Context context) {
        super(context);
        initView(context);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 广告父容器
     */
    ViewGroup rootView;

    private void initView(Context context) {
        inflate(context, R.layout.ads_view, this);
        this.adsImageView = findViewById(R.id.ads_imageview);
        this.mCountdownTv = findViewById(R.id.ads_countdown_tv);
        this.mDetailsView = findViewById(R.id.ads_details_tv);
        mCountdownTv.setOnClickListener(this);
        adsImageView.setOnClickListener(this);
        mDetailsView.setOnClickListener(this);
        //TV端
        if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
            mCountdownTv.setFocusableInTouchMode(true);
            mCountdownTv.setFocusable(true);
            mCountdownTv.setNextFocusDownId(mDetailsView.getId());

            mDetailsView.setFocusableInTouchMode(true);
            mDetailsView.setFocusable(true);
            mDetailsView.setNextFocusUpId(mCountdownTv.getId());
            mCountdownTv.requestFocus();
        }
    }

    /**
     * adsData must not be null, because its resource URL is read straight away. The view attaches
     * itself to the activity's decor view, so it needs no layout parent of its own.
     */
    public void addAdsView(Activity activity, boolean isPortrait, LaunchBean.Data adsData, IHADCallback callback) {
        this.mIHCloseCallback = callback;
        this.mIHWebViewJSHelp = new IHSchemeDispatcher(activity);
        this.adsData = adsData;
        int statusnBarHeight = 0;
        // The status bar height is added to the top margin only when the activity is not full
        // screen, which keeps skip below the bar; a 24 dp bar gives a 39 dp margin.
        if (!IHScreenUtils.isFullScreen(activity)) {
            statusnBarHeight = IHScreenUtils.getStatusBarHeight(activity);
        }
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        //倒计时位置
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCountdownTv.getLayoutParams();
        layoutParams.topMargin = statusnBarHeight + IHScreenUtils.dp2px(activity, 15);
        layoutParams.rightMargin = IHScreenUtils.dp2px(activity, 15);
        mCountdownTv.setLayoutParams(layoutParams);
        //加载图片
        LaunchBean.Resource_url resource = adsData.getResource_url();
        // The URL for the current orientation is turned into its MD5 file name to find an image
        // PicCacheUtil already holds; this view downloads nothing itself.
        String filePath = isPortrait ? resource.getPortrait() : resource.getLandscape();
        filePath = FileUtils.createMd5FileName(filePath);
        String path = PicCacheUtil.isExist(filePath);
        Drawable d = Drawable.createFromPath(path);
        adsImageView.setImageDrawable(d);

        if (adsData != null) {
            String packageName = getContext().getPackageName();
            String schemeStr = adsData.getScheme();
            boolean isSchemaValid = false;
            if (schemeStr != null && (schemeStr.startsWith("zenritec://") || schemeStr.startsWith(packageName + "://"))) {
                isSchemaValid = true;
            }
            if (isSchemaValid) {
                if (!isPortrait) {
                    ConstraintLayout.LayoutParams loParams = (ConstraintLayout.LayoutParams) mDetailsView.getLayoutParams();
                    loParams.bottomMargin = IHScreenUtils.dp2px(activity, 50);
                    mDetailsView.setLayoutParams(loParams);
                }
            } else {
                mDetailsView.setVisibility(View.GONE);
            }
        }
        //显示
        rootView.addView(this);
        // The view is attached before the countdown starts, so isAdded is already true when the
        // first tick or a click calls dismissAds.
        int time = adsData.getDisplay_time();
        if (time <= 0) {
            time = COUNTDOWNTIME;
        }
        startCountDown(time);
        IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashAppear, buildEventData());
    }

    private Disposable disposable;

    private void startCountDown(final int countDown) {
        mCountdownTv.setText(countDown + " " + getContext().getString(R.string.skip));
        // interval fires at once and then every second, emitting 0, 1, 2 and so on, and map turns
        // each value n into countDown minus n. With countDown 5 the label shows 5 at once, then
        // 4, 3, 2, 1 a second apart, and 0 after five seconds, when the timeout close runs.
        // take(countDown + 1) ends the stream at that 0. observeOn moves ticks to the main thread
        // because interval emits on a background scheduler and the handler changes views.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countDown + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return countDown - aLong;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mCountdownTv.setText(aLong + " " + getContext().getString(R.string.skip));
                        if (0 == aLong) {
                            dismissAds(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposable.dispose();
                        dismissAds(0);
                    }
                });
    }

    /**
     * False before addAdsView and after removal, which makes later dismissAds calls do nothing.
     */
    public boolean isAdded() {
        return rootView != null && -1 != rootView.indexOfChild(this);
    }

    /**
     * The details button closes the ad only when openURL reports that it handled the scheme;
     * otherwise the ad and its countdown carry on. The image also has this listener but matches
     * neither branch.
     */
    @Override
    public synchronized void onClick(View v) {
        if (v == mDetailsView) {
            if (mIHWebViewJSHelp.openURL(adsData.getScheme(), 0, null, IHConstants.IHLogSceneIdSplash)) {
                //关闭启动广告
                dismissAds(2);
            }
        } else if (v == mCountdownTv) {
            dismissAds(1);
        }
    }

    /**
     * 关闭广告
     */
    public void dismissAds(int type) {
        // Types: 0 timeout, 1 skip, 2 details click, 3 closed by the app, 4 unsupported resource;
        // this class itself passes only 0, 1 and 2. Any other type logs no event but still closes
        // the ad. The isAdded guard lets only the first call act, so a tick after a skip, or a
        // second outside call, is ignored.
        if (isAdded()) {
            switch (type) {
                case 0: {
                    IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashDismissTimeout, buildEventData());
                    break;
                }
                case 1: {
                    IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashDismissSkip, buildEventData());
                    break;
                }
                case 2: {
                    IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashDismissClick, buildEventData());
                    break;
                }
                case 3: {
                    IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashDismissByApp, buildEventData());
                    break;
                }
                case 4: {
                    IHStatisticsComponent.Companion.getInstance().onEvent(IHLogEventIdSplashDismissUnsupportedResource, buildEventData());
                    break;
                }
            }
            //TV端
            if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
                mCountdownTv.clearFocus();
                mDetailsView.clearFocus();
            }
            rootView.removeView(this);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // The callback is cleared after use, so it fires at most once even if the view is
            // added again.
            if (mIHCloseCallback != null) {
                mIHCloseCallback.onDismiss(type);
                mIHCloseCallback = null;
            }
        }
    }

    /**
     * 广告统计事件参数
     */
    private HashMap<String, String> buildEventData() {
        // Returns null when there is no ad data, so the event is then sent with a null map.
        if (this.adsData == null) {
            return null;
        }
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("id", String.valueOf(this.adsData.getId()));
        eventData.put("scheme", adsData.getScheme());
        return eventData;
    }

    /**
     * 配置变化（如屏幕旋转）
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // These lifecycle overrides only log; rotation and attachment changes cause no layout work
        // here.
        super.onConfigurationChanged(newConfig);
        L.v("ads onConfigurationChanged");
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        L.v("ads onViewRemoved");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.v("ads onDetachedFromWindow");

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.v("ads onAttachedToWindow");
    }
}
