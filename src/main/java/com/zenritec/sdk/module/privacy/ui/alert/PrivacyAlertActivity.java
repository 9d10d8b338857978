/*
 * Base for full-screen privacy alert activities sharing one layout of title, message, tips and
 * confirm/cancel buttons. onCreate applies the orientation fix and full-screen flags, then binds
 * the views; onConfigurationChanged binds them again. Clicks route to onConfirm or the abstract
 * onCancel, and Back is ignored so only the buttons end the dialog. Subclasses call
 * reportUserAgreePrivacy to record consent, and exit to shut the app down.
 */
package com.zenritec.sdk.module.privacy.ui.alert;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback;
import com.zenritec.sdk.lib.network.rx.RxExtKt;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.utils.IHHookMacAddressUtils;
import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.persistence.SPUtils;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;
import com.zenritec.sdk.module.privacy.R;
import com.zenritec.sdk.module.privacy.api.PrivacyApiService;
import com.zenritec.sdk.module.privacy.ui.IHSDKPrivacyActivity;

/**
 * 弹窗类型的隐私Activity
 */
public abstract class PrivacyAlertActivity extends IHSDKPrivacyActivity implements View.OnClickListener {

    /**
     * Views bound by initView and filled in by subclasses; they are null until the base onCreate
     * has run.
     */
    protected View mAlertView = null;
    protected TextView mTitleView = null;
    protected TextView mMsgView = null;
    protected TextView mCheckTipsView = null;
    protected TextView mConfirmView = null;
    protected TextView mCancelView = null;

    private final static String TAG = PrivacyAlertActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 解决 Android 8.0 透明 Activity 指定屏幕方向时的异常问题
        IHScreenUtils.INSTANCE.fixOreoOrientationBug(this);

        // Full-screen flags are applied only on API 28 and higher, and before super.onCreate.
        if (Build.VERSION.SDK_INT >= 28) {
            // 全屏显示，隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        // The alert layout supplies its own title, so the toolbar from the base activity is
        // hidden.
        getToolbar().setVisibility(View.GONE);
        initView();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_privacy_alert;
    }

    private void initView() {
        // The hook is installed on both the application context and this activity; confirming the
        // dialog calls closeHookMacAddress.
        IHHookMacAddressUtils.INSTANCE.hookMacAddress(getApplicationContext());
        IHHookMacAddressUtils.INSTANCE.hookMacAddress(this);
        mAlertView = findViewById(R.id.privacy_alert_view);
        mTitleView = findViewById(R.id.privacy_alert_title);
        mMsgView = findViewById(R.id.privacy_alert_msg);
        mCheckTipsView = findViewById(R.id.privacy_alert_tips);
        mConfirmView = findViewById(R.id.privacy_alert_confirm);
        mConfirmView.setOnClickListener(this);
        mCancelView = findViewById(R.id.privacy_alert_cancel);
        mCancelView.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The subclasses' own private initView methods run after this one in their handlers, so
        // views are re-bound before their text is set.
        initView();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View view) {
        // The hook is closed only after a confirm, once onConfirm has run; cancel leaves it in
        // place.
        if (view.getId() == R.id.privacy_alert_confirm) {
            // 确定
            onConfirm(view);
            // 关闭 hook mac 地址操作
            IHHookMacAddressUtils.INSTANCE.closeHookMacAddress();
        } else if (view.getId() == R.id.privacy_alert_cancel) {
            // 取消
            onCancel(view);
        }
    }

    protected abstract void onCancel(View view);

    /**
     * Subclasses that override this call super first so the router hears about the confirm before
     * they report and finish.
     */
    protected void onConfirm(View view) {
        IHRouter.INSTANCE.notifyAction("ih_sdk_action_privacy_confirm");
        //关闭隐私弹窗
        IHRouter.INSTANCE.notifyAction("ih_sdk_action_privacy_dismiss_dialog");
    }

    protected void reportUserAgreePrivacy(int newVersion) {
        String userId = IHAccountComponent.getInstance().getCurrentUserId();
        // A logged-in user's consent is uploaded right away; with no user id, the version is
        // cached locally instead.
        if (!TextUtils.isEmpty(userId)) {
            ZenriTecResponseCallback uploadCallback = new ZenriTecResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    Log.i(TAG, "UserAgreePrivacyTask onSuccess");
                }

                @Override
                public void onFail(ZenriTecFailMessage data) {
                    ToastUtils.showShortSafe(data.getMessage());
                }
            };
            // isOverseas picks the foreign or the domestic endpoint; both share one callback that
            // only logs on success and toasts the server message on failure.
            if (IHPrivacyComponent.getInstance().isOverseas()) {
                RxExtKt.execute(PrivacyApiService.getForeignService().userAgreePrivacy(IHAccountComponent.getInstance().getCurrentUserId()), uploadCallback);
            } else {
                RxExtKt.execute(PrivacyApiService.getService().userAgreePrivacy(IHAccountComponent.getInstance().getCurrentUserId()), uploadCallback);
            }
            // 重新设置SDK的隐私状态
            IHPrivacyComponent.getInstance().setPvcStatus(1);
        } else {
            // 未登录时，按地区缓存已确认的隐私版本
            String region = IHAccountComponent.getInstance().getRegion();
            // Stored under the region key in the sp_confirm_privacy preferences; newVersion is -1
            // when the launching intent carried no version.
            SPUtils.getInstance("sp_confirm_privacy").put(region, newVersion);
        }
    }

    protected void exit() {
        IHRouter.INSTANCE.notifyAction("ih_sdk_action_exit_app");
        // For every SDK type other than "2", the home screen is brought up before activities are
        // finished.
        if (!"2".equals(IHEnvironmentComponent.getInstance().getSDKType(this))) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
        IHActivityManager.getInstance().finishAllActivity();
        // Ends the process, so no code after exit() in a caller ever runs.
        System.exit(0);
    }


}
