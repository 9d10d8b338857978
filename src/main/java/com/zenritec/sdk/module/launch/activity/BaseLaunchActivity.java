/*
 * Runs a launch screen in one of two modes chosen by IHLaunchComponent's launch type: a video, or
 * title and app icons faded in with ObjectAnimator. Both paths set isComplete when they end,
 * through onCompletion or the last icon's animator listener. finishOrShowPrivacyDialog acts only
 * when the screen is complete, not paused and not destroyed; onResume calls it again after a
 * delay, so an end reached while paused is handled on return. It then shows the privacy dialog or
 * closes the screen through dismiss. realDismiss enables statistics upload, calls onDismiss, sends
 * the launch-dismiss action, finishes, and opens any "scheme" extra.
 */
package com.zenritec.sdk.module.launch.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.IHUtilHelper;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.animator.SimpleAnimatorListener;
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;
import com.zenritec.sdk.lib.widget.util.ThemeUtils;
import com.zenritec.sdk.module.launch.IHLaunchComponent;
import com.zenritec.sdk.module.launch.R;
import com.zenritec.sdk.module.launch.constant.IHLaunchType;
import com.zenritec.sdk.module.launch.utils.IHLaunchRouterUtils;
import com.zenritec.sdk.module.launch.utils.IHLaunchVideoUtils;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动页基类
 */
public class BaseLaunchActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    /**
     * 动画控件Pair集合
     */
    private final ArrayList<Pair<View, View>> mIconPairList = new ArrayList<>();
    /**
     * 顶部主标题
     */
    private ImageView mTitleImageView;
    /**
     * 图标汉字
     */
    private View wordIcon;
    /**
     * 图标英语
     */
    private View englishIcon;
    /**
     * 图标百科
     */
    private View baikeIcon;
    /**
     * 图标故事
     */
    private View storyIcon;
    /**
     * 图标拼音
     */
    private View pinyinIcon;
    /**
     * 图标语文
     */
    private View yuwenIcon;
    /**
     * 图标绘本
     */
    private View bookIcon;
    /**
     * 图标数学
     */
    private View mathIcon;
    /**
     * 视频
     */
    private VideoView mLaunchVideoView;
    /**
     * 启动页动画是否结束
     */
    private boolean isComplete = false;
    /**
     * 启动页是否已经销毁
     */
    private boolean isDestroyed = false;

    /**
     * onPause sets this and onResume clears it; finishOrShowPrivacyDialog reads it, so delayed
     * callbacks that fire while paused do nothing.
     */
    private final AtomicBoolean isPause = new AtomicBoolean(false);

    /**
     * onPause saves the video position and onResume seeks back to it; it starts at 0, so the first
     * onResume seeks to the beginning.
     */
    private int mVideoCurrantPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applySystemUiVisibility(this);
        super.onCreate(savedInstanceState);
        // onConfigurationChanged runs this again, rebuilding the layout and restarting the chosen
        // mode.
        activityInit();
    }

    private void activityInit() {
        setTheme(R.style.Theme_ZenriTecSDK_Fullscreen);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            requestVisibleBehind(true);
        }
        IHActivityManager.getInstance().setAppActivityTaskId(getTaskId());
        // The privacy component may be asked to prompt here at startup, and again later through
        // shouldShowPrivacyDialog in finishOrShowPrivacyDialog.
        if(!IHPrivacyComponent.getInstance().isShowedPvcDialogForGuest()){
            // 显示隐私对话框
            IHPrivacyComponent.getInstance().showPrivacyPolicyIfNeeded();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置全面屏显示
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the window draw into the display cutout area along the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if (isVideoType()) {
            initVideoLaunchView();
        } else {
            //初始化启动动画页面
            initAnimView();
            //初始化启动动画数据
            initAnimData();
            //开始启动页面动画
            startAnim();
        }
    }

    private void initVideoLaunchView() {
        // The impure flag picks the layout here and, once the video is prepared, also triggers
        // resizing the VideoView to the video's aspect ratio.
        if (IHLaunchVideoUtils.INSTANCE.isImPureVideo()) {
            setContentView(R.layout.ih_sdk_module_launch_video_impure_color_splash);
        } else {
            setContentView(R.layout.ih_sdk_module_launch_video_pure_color_splash);
        }
        mLaunchVideoView = findViewById(R.id.vv_launch);
        mLaunchVideoView.setVideoURI(IHLaunchVideoUtils.INSTANCE.getVideoUri());
        // When playback ends, onCompletion sets isComplete and tries to close the screen.
        mLaunchVideoView.setOnCompletionListener(this);
        mLaunchVideoView.setOnPreparedListener(mp -> {
            if (IHLaunchVideoUtils.INSTANCE.isImPureVideo()) {
                //通过调节videoview的宽高来使视频按照其原比例显示
                IHLaunchVideoUtils.INSTANCE.adapterImpureVideoSize(mp, mLaunchVideoView);
            }
            // The playing background is swapped in only when the first video frame renders, so the
            // layout's own background shows until then.
            mp.setOnInfoListener((mp3, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mLaunchVideoView.setBackground(getResources().getDrawable(R.drawable.ih_launch_video_playing_bg));
                    return true;
                }
                return false;
            });
        });
        // start can be called before preparation; VideoView begins playback once it is prepared.
        mLaunchVideoView.start();
    }

    /**
     * 初始化启动动画页面
     */
    private void initAnimView() {
        // Pads get their own layout, and initAnimPadView also sizes the title and icons from the
        // screen size.
        boolean isPad = IHUtilHelper.getInstance().isPad();
        if (isPad) {
            setContentView(R.layout.activity_splash_pad);
        } else {
            setContentView(R.layout.activity_splash_phone);
        }
        mTitleImageView = findViewById(R.id.title_image);
        mTitleImageView.setAlpha(0f);
        //word
        wordIcon = findViewById(R.id.icon_shizi);
        mathIcon = findViewById(R.id.icon_math);
        storyIcon = findViewById(R.id.icon_gushi);
        pinyinIcon = findViewById(R.id.icon_pinyin);
        bookIcon = findViewById(R.id.icon_book);
        englishIcon = findViewById(R.id.icon_eng);
        baikeIcon = findViewById(R.id.icon_baike);
        yuwenIcon = findViewById(R.id.icon_yuwen);

        ViewGroup container = findViewById(R.id.container);

        // Channels "bbk" and "bbkpi", matched case-insensitively, get a fixed background color on
        // the container.
        if (IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("bbk") || IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("bbkpi")) {
            container.setBackgroundColor(Color.parseColor("#d0d1d2"));
        }

        if (isPad) {
            initAnimPadView();
        }
    }

    /**
     * 完成启动页面数据初始化
     */
    private void initAnimData() {
        // Each icon view must be a ViewGroup whose first child is an ImageView, or the casts in
        // loadIconResource throw ClassCastException.
        loadIconResource(wordIcon, R.drawable.shizi);
        loadIconResource(mathIcon, R.drawable.math);
        loadIconResource(storyIcon, R.drawable.story);
        loadIconResource(pinyinIcon, R.drawable.pinyin);
        loadIconResource(bookIcon, R.drawable.book);
        loadIconResource(englishIcon, R.drawable.english);
        loadIconResource(baikeIcon, R.drawable.baike);
        loadIconResource(yuwenIcon, R.drawable.yuwen);

        // Every icon starts invisible so that the alpha animations in startAnim fade it in from 0.
        wordIcon.setAlpha(0f);
        mathIcon.setAlpha(0f);
        storyIcon.setAlpha(0f);
        pinyinIcon.setAlpha(0f);
        bookIcon.setAlpha(0f);
        englishIcon.setAlpha(0f);
        baikeIcon.setAlpha(0f);
        yuwenIcon.setAlpha(0f);

        // Landscape builds eight single-view pairs that fade in one by one. Portrait builds four
        // pairs whose two views fade in together. List order sets the stagger order.
        mIconPairList.clear();
        if (IHScreenUtils.isLandScape(this)) {
            Pair<View, View> word = new Pair<>(wordIcon, null);
            Pair<View, View> pinyin = new Pair<>(pinyinIcon, null);
            Pair<View, View> english = new Pair<>(englishIcon, null);
            Pair<View, View> math = new Pair<>(mathIcon, null);
            Pair<View, View> book = new Pair<>(bookIcon, null);
            Pair<View, View> story = new Pair<>(storyIcon, null);
            Pair<View, View> baike = new Pair<>(baikeIcon, null);
            Pair<View, View> yuwen = new Pair<>(yuwenIcon, null);

            mIconPairList.add(word);
            mIconPairList.add(pinyin);
            mIconPairList.add(english);
            mIconPairList.add(math);
            mIconPairList.add(book);
            mIconPairList.add(story);
            mIconPairList.add(baike);
            mIconPairList.add(yuwen);
        } else {
            Pair<View, View> word = new Pair<>(wordIcon, bookIcon);
            Pair<View, View> pinyin = new Pair<>(pinyinIcon, storyIcon);
            Pair<View, View> english = new Pair<>(englishIcon, baikeIcon);
            Pair<View, View> math = new Pair<>(mathIcon, yuwenIcon);
            mIconPairList.add(word);
            mIconPairList.add(pinyin);
            mIconPairList.add(english);
            mIconPairList.add(math);
        }

    }

    private void loadIconResource(View parentIcon, int resId) {
        ViewGroup group = (ViewGroup) parentIcon;
        ImageView iconView = (ImageView) group.getChildAt(0);
        Glide.with(this).load(resId).into(iconView);
    }

    private void initAnimPadView() {
        //1. 顶部标题大小
        setAnimPadTitleSize();

        //2. 应用
        setAnimPadAppIconSize((ViewGroup) wordIcon);
        setAnimPadAppIconSize((ViewGroup) mathIcon);
        setAnimPadAppIconSize((ViewGroup) storyIcon);
        setAnimPadAppIconSize((ViewGroup) pinyinIcon);
        setAnimPadAppIconSize((ViewGroup) bookIcon);
        setAnimPadAppIconSize((ViewGroup) englishIcon);
        setAnimPadAppIconSize((ViewGroup) baikeIcon);
        setAnimPadAppIconSize((ViewGroup) yuwenIcon);
    }

    private void setAnimPadAppIconSize(ViewGroup appIcon) {
        int screenWidth = IHScreenUtils.getScreenWidth(this);
        int width;
        if (IHScreenUtils.isLandScape(this)) {
            // Example: a landscape screen 2000 px wide gives width 100, so the icon side is 130
            // px; a portrait screen 1000 px wide also gives 130 px.
            width = screenWidth / 20;
        } else {
            width = screenWidth / 10;
        }
        ViewGroup.LayoutParams param = appIcon.getChildAt(0).getLayoutParams();
        param.width = (int) (width * 1.3);
        param.height = param.width;
        appIcon.getChildAt(0).setLayoutParams(param);
    }

    private void setAnimPadTitleSize() {
        int screenHeight = IHScreenUtils.getScreenHeight(this);
        int height;
        // The cast needs the title to sit in a ConstraintLayout. Example: a landscape screen 1200
        // px high gives a 200 px title with a 150 px bottom margin.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mTitleImageView.getLayoutParams();
        if (IHScreenUtils.isLandScape(this)) {
            height = screenHeight / 6;
            param.bottomMargin = screenHeight / 8;
        } else {
            height = screenHeight / 10;
            param.bottomMargin = screenHeight / 12;
        }
        param.height = height;
        mTitleImageView.setLayoutParams(param);
    }

    private void startAnim() {
        // Static mode fades everything over 500 ms with no delay. Animated mode fades the title
        // over 700 ms and each icon pair over 400 ms, starting at 500 ms and adding 100 ms per
        // pair. Example: four portrait pairs start at 500, 600, 700 and 800 ms, so the last ends
        // at 1200 ms.
        boolean isStatic = isStaticType();
        int mInDuration = isStatic ? 500 : 700;
        int mStartDelay = isStatic ? 0 : 500;
        int mDuration = isStatic ? 500 : 400;
        showAnimView(mTitleImageView, mInDuration, 0, null);
        for (int i = 0; i < mIconPairList.size(); i++) {
            Pair<View, View> iconPair = mIconPairList.get(i);
            if (iconPair.first != null) {
                SimpleAnimatorListener listener = null;
                // Only the last pair's first view gets a listener, because its start delay is the
                // largest (or equal in static mode), so it finishes with or after all the others.
                if (i == mIconPairList.size() - 1) {
                    listener = new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isComplete = true;
                            //判断是否需要隐私提示
                            IHThreadUtils.executeInMainThreadWithDelay(() -> finishOrShowPrivacyDialog(), 1000L);
                        }
                    };
                }
                showAnimView(iconPair.first, mDuration, mStartDelay, listener);
            }
            if (iconPair.second != null) {
                showAnimView(iconPair.second, mDuration, mStartDelay, null);
            }
            if (!isStatic) {
                mStartDelay += 100;
            }
        }
    }


    private void showAnimView(View view, int mDuration, int mStartDelay, Animator.AnimatorListener listener) {
        // Animates the view's alpha from 0 to 1 through the "alpha" property setter.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(mDuration);
        objectAnimator.setStartDelay(mStartDelay);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("BaseLaunchActivity", "onResume");
        isPause.set(false);
        // The video resumes only while it has not completed; a finished video is not restarted.
        if (isVideoType() && !isComplete) {
            mLaunchVideoView.seekTo(mVideoCurrantPosition);
            mLaunchVideoView.start();
        }
        // This delayed retry handles a video or animation that completed while the activity was
        // paused; before completion it returns at the guard.
        IHThreadUtils.executeInMainThreadWithDelay(this::finishOrShowPrivacyDialog, 500l);
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.d("BaseLaunchActivity", "onPause");
        isPause.set(true);
        // The null check covers a pause before initVideoLaunchView has assigned the view.
        if (isVideoType() && mLaunchVideoView != null && !isComplete) {
            mVideoCurrantPosition = mLaunchVideoView.getCurrentPosition();
            mLaunchVideoView.pause();
        }
    }

    /**
     * 关闭或显示隐私对话框
     */
    private void finishOrShowPrivacyDialog() {
        //定义方法，是因为有多个地方调用
        if (isDestroyed || !isComplete || isPause.get()) {
            // All three conditions must pass; an early or stale call simply returns, and a later
            // call can still succeed.
            return;
        }
        if (IHPrivacyComponent.getInstance().shouldShowPrivacyDialog()) {
            //判断是否需要隐私提示
            IHPrivacyComponent.getInstance().showPrivacyDialog();
        } else {
            // When the privacy dialog is shown instead, this method does not close the screen.
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the full setup again for the new configuration, replacing the content view and
        // restarting the video or the animations.
        activityInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delayed finishOrShowPrivacyDialog callbacks from acting after destruction.
        isDestroyed = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isComplete = true;
        finishOrShowPrivacyDialog();
    }

    /**
     * 关闭当前启动页面
     * 子类可进行启动页关闭前的特殊操作
     */
    protected void dismiss() {
        // realDismiss is private, so a subclass that overrides this must call super.dismiss() for
        // the screen to close.
        realDismiss();
    }

    private void realDismiss() {
        // 启动页结束后强制开启统计上传
        IHStatisticsManager.INSTANCE.ready2Upload(true);
        //通知子类，启动页dismiss
        onDismiss();
        // 通知启动页结束
        IHLaunchRouterUtils.INSTANCE.sendLaunchDismissAction();
        finish();
        // Only the animated mode uses the alpha transition; video and static modes switch with no
        // animation.
        if (!isVideoType() && !isStaticType()) {
            //动画启动页进入首页使用alpha过渡动画
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        } else {
            overridePendingTransition(0, 0);
        }
        //处理携带scheme进入APP时
        if (getIntent() != null) {
            // finish() does not destroy the activity at once, so it can still serve as the
            // dispatcher's context for opening the scheme target.
            String schemeUrl = getIntent().getStringExtra("scheme");
            if (!TextUtils.isEmpty(schemeUrl)) {
                // 直接使用scheme特性，跳转至目标页面
                IHSchemeDispatcher schemeDispatcher = new IHSchemeDispatcher(this);
                schemeDispatcher.openURL(schemeUrl, 0, null, null);
            }
        }
    }

    //子类可重写这个方法来处理启动页销毁事件
    protected void onDismiss() {

    }

    /**
     * The type is read from IHLaunchComponent on every call; when neither this nor isStaticType is
     * true, the animated mode runs.
     */
    protected boolean isVideoType() {
        return IHLaunchComponent.getInstance().getIhLaunchType() == IHLaunchType.VIDEO;
    }

    protected boolean isStaticType() {
        return IHLaunchComponent.getInstance().getIhLaunchType() == IHLaunchType.STATIC;
    }

}
