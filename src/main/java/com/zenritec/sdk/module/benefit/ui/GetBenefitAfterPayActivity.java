/*
 * Shows a full-screen list of benefits taken from the launching intent's extras, lets the user
 * claim one, and keeps that list current when the user returns. onCreate reads the bundle and
 * builds the RecyclerView adapter, whose item clicks go to handleSelectedApp. It also loads
 * language-specific images with Glide and wires up the close and mall buttons. handleSelectedApp
 * may first route the user to mobile binding; otherwise it hands the choice to IHBenefitComponent,
 * reports a click event and decides whether to finish. onResume re-queries benefits once the page
 * is more than five seconds old, and the shared flags closeEnable, isShowDialog, dialogIsShowing
 * and isFinished decide whether the page closes or asks the user to stay.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.account.IHAccountUIComponent;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback;
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType;
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType;
import com.zenritec.sdk.module.account.constant.IHAccountUIErrorCode;
import com.zenritec.sdk.module.benefit.IHBenefitComponent;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.callback.IHBenefitCallback;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.ui.adapter.BenefitReceiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetBenefitAfterPayActivity extends IHSDKActivity implements IMessageComponent.Listener {

    /**
     * Set once in onCreate; onResume subtracts it from the current time so the server refresh only
     * runs after the page has been alive more than 5000 ms.
     */
    private long mCreateTime = 0L;
    /**
     * Set only in onDestroy; the refresh callbacks check it so that a late result does not call
     * finish on a page that is already destroyed.
     */
    private boolean isFinished = false;
    /**
     * Cleared when a VIP benefit sends the user to another app, so an empty or failed refresh in
     * onResume will not close the page when the user comes back. No code in this class sets it
     * back to true.
     */
    private boolean closeEnable = true;//是否可以关闭此页面
    /**
     * Starts true so the first close tap shows the stay dialog; any app click or either dialog
     * button sets it false, and later close taps then finish directly.
     */
    private boolean isShowDialog = true; // 是否显示对话框
    /**
     * True from the moment showStayDialog runs until one of its buttons is pressed; onResume reads
     * it to show the dialog again.
     */
    private boolean dialogIsShowing = false;//对话框是否正在显示
    private boolean isShowGotoMall = false;
    private Bundle mBundle;
    private RecyclerView receiveRecyclerView;
    private BenefitReceiveAdapter receiveAdapter;
    private ImageView gotoMallIcon;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_received_after_pay_dialog_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IHScreenUtils.INSTANCE.fixOreoOrientationBug(this);
        super.onCreate(savedInstanceState);
        //注册消息监听
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_close_benefit_after_pay", this);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        mCreateTime = System.currentTimeMillis();
        receiveRecyclerView = findViewById(R.id.benefit_received_list);
        receiveRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Extras may be null; then no adapter is created, the mall icon stays hidden and both
        // title URLs stay null.
        mBundle = getIntent().getExtras();
        String pageTitleCnImageUrl = null, pageTitleEnImageUrl = null;
        if (mBundle != null) {
            isShowGotoMall = mBundle.getBoolean(IHBenefitComponent.getSHOW_BENEFIT_MALL(), false);
            pageTitleCnImageUrl = mBundle.getString(IHBenefitComponent.getBENEFIT_TITLE_IMAGE_CN());
            pageTitleEnImageUrl = mBundle.getString(IHBenefitComponent.getBENEFIT_TITLE_IMAGE_EN());
            ArrayList<BenefitModel> benefitBeanList = mBundle.getParcelableArrayList(IHBenefitComponent.getPARAM_BENEFIT_LIST());
            // A missing or empty list leaves receiveAdapter null, which onResume checks before it
            // refreshes the list.
            if (benefitBeanList != null && benefitBeanList.size() > 0) {
                receiveAdapter = new BenefitReceiveAdapter(this, benefitBeanList, new BenefitReceiveAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BenefitModel data, AppInfo itemAppInfo) {
                        //说明用户点击过App，则下次返回重新查询，不显示对话框
                        isShowDialog = false;
                        handleSelectedApp(data, itemAppInfo);
                    }
                });
                receiveRecyclerView.setAdapter(receiveAdapter);
            }
        }
        //底部提示图片展示
        ImageView bottomNoticeTextImageView = findViewById(R.id.special_offer_text);
        // Only EN picks the English drawable; every other language gets the CN one.
        if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
            Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_bottom_text_en).centerInside().into(bottomNoticeTextImageView);
        } else {
            Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_bottom_text_cn).centerInside().into(bottomNoticeTextImageView);
        }
        //关闭按钮
        View closeBtn = findViewById(R.id.dialog_close_btn);
        // The click event is always reported first. The dialog appears only while isShowDialog is
        // still true, so a user who has already clicked an app or answered the dialog leaves with
        // one tap.
        closeBtn.setOnClickListener(view -> {
            //埋点
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001304");
            if (isShowDialog) {
                showStayDialog();
            } else {
                finish();
            }
        });
        gotoMallIcon = findViewById(R.id.goto_physical_mall_icon);
        // The icon is shown and made clickable only when the bundle asked for it; otherwise it is
        // hidden and gets no listener.
        if (isShowGotoMall) {
            gotoMallIcon.setVisibility(View.VISIBLE);
            if (IHCoreConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                if (!TextUtils.isEmpty(pageTitleEnImageUrl)) {
                    // The remote English title image is tried first, and on failure the listener
                    // loads the bundled English drawable into the same view. Both callbacks return
                    // false, so Glide still does its own handling of the target.
                    Glide.with(this).load(pageTitleEnImageUrl).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            //如果图片加载失败则使用本地默认的
                            gotoMallIcon.post(() -> Glide.with(GetBenefitAfterPayActivity.this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_en).centerInside().into(gotoMallIcon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).centerInside().into(gotoMallIcon);
                } else {
                    //如果未设置则用本地默认的图片
                    Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_en).centerInside().into(gotoMallIcon);
                }
            } else {
                // Any language other than EN uses the CN URL and the CN fallback drawable, with
                // the same remote-then-local order as the English branch.
                if (!TextUtils.isEmpty(pageTitleCnImageUrl)) {
                    Glide.with(this).load(pageTitleCnImageUrl).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            //如果图片加载失败则使用本地默认的
                            gotoMallIcon.post(() -> Glide.with(GetBenefitAfterPayActivity.this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_cn).centerInside().into(gotoMallIcon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).centerInside().into(gotoMallIcon);
                } else {
                    //如果未设置则用本地默认的图片
                    Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_cn).centerInside().into(gotoMallIcon);
                }
            }
            // The registered mall callback is called only when one is set; the event is reported
            // and the page closes either way.
            gotoMallIcon.setOnClickListener(v -> {
                if (IHBenefitComponent.getInstance().getGotoPhysicalMallCallback() != null) {
                    IHBenefitComponent.getInstance().getGotoPhysicalMallCallback().gotoMall();
                }
                //发送埋点
                IHStatisticsComponent.getInstance().onEventForSDKInternal("1001322");
                finish();
            });
        } else {
            gotoMallIcon.setVisibility(View.GONE);
        }
    }

    private void showStayDialog() {

        // Returns before dialogIsShowing is touched, so a finishing page neither shows the dialog
        // nor marks it as showing.
        if (isFinishing()) {
            return;
        }
        // A stay dialog is still added only when the page was paused without its state being
        // saved (a saved state dismisses it); that one stays and no second one is shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BenefitStayDialog) {
                return;
            }
        }

        // Set before the dialog is shown so that onResume can bring it back while no button has
        // been pressed.
        dialogIsShowing = true;
        // The negative button records its choice and closes the page; the positive button only
        // clears the flags and keeps the user here. Dismissal reports its own event separately
        // from the button events.
        new BenefitStayDialog.Builder(this)
                .setNegativeButton(R.string.benefit_receive_cancel_btn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001319");
                        isShowDialog = false;
                        dialogIsShowing = false;
                        finish();
                    }
                }).setPositiveButton(R.string.benefit_receive_ok_btn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001320");
                        isShowDialog = false;
                        dialogIsShowing = false;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001321");
                    }
                })
                .setCancelable(false).show();
        // Reported right after show, so every display of the dialog (including a re-show from
        // onResume) sends this event.
        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001318"); // “留在此页面”对话框展示

    }

    /**
     * 处理选择的App
     */
    private void handleSelectedApp(BenefitModel itemBean, AppInfo appInfo) {

        // A null item cannot be claimed, so the page simply closes.
        if (itemBean == null) {
            finish();
            return;
        }
        //如果需要绑定手机号
        if (itemBean.getBindMobile() == 1) {
            // Anything other than landscape, including an undefined orientation, maps to Portrait
            // for the bind view.
            int orientation = getResources().getConfiguration().orientation;
            //主屏是否旋转
            final IHAccountLoginViewOrientationType orientationType = orientation == Configuration.ORIENTATION_LANDSCAPE ? IHAccountLoginViewOrientationType.Landscape : IHAccountLoginViewOrientationType.Portrait;
            IHLoginConfig loginConfig = new IHLoginConfig.Builder()
                    .setOrientationType(orientationType)
                    //支持手机号的类型
                    .setSupportOverseas(IHAccountLoginSupportType.MainlandAndOverseas)
                    .build();
            // A true result means the account component took over with the bind-mobile view, so
            // the benefit is not claimed on this click. A false result falls through and the
            // benefit is claimed as if no binding were needed. The callback only shows a toast for
            // result code IHErrorCodeBindMobileUserCanceled and ignores every other code.
            boolean result = IHAccountUIComponent.getInstance().showBindMobileViewWithConfig(this, loginConfig, new IHLoginHandleInfoCallback() {
                @Override
                public void onResult(ResultMessage resultMessage) {
                    if (resultMessage.getCode() == IHAccountUIErrorCode.IHErrorCodeBindMobileUserCanceled) {
                        ToastUtils.showShort(resultMessage.getMessage());
                    }
                }
            });
            if (result) {
                return;
            }

        }

        // A null appInfo leaves the scheme, channel and URL null, and they are passed on to
        // handleGetBenefit as null.
        String appScheme = null, appUrl = null;
        List<String> androidChannel = null;
        if (appInfo != null) {
            appScheme = appInfo.getApp_scheme();
            androidChannel = appInfo.getAndroid_channel();
            appUrl = appInfo.getApp_url();
        }
        IHBenefitComponent.getInstance().handleGetBenefit(itemBean, appScheme, androidChannel, appUrl);
        //上报App的点击
        if (IHBenefitComponent.getVIP_BENEFIT_TYPE() == itemBean.getType()) {
            // For VIP benefits the install check uses appScheme as the package to look for; other
            // benefit types always report not installed with type 2.
            boolean isInstalled = IHAppUtils.INSTANCE.isAppInstalled(appScheme);
            createHandEvent(itemBean.getAppid(), isInstalled, 1);
        } else {
            createHandEvent(itemBean.getAppid(), false, 2);
        }

        //vip权益：跳转的app不是自己则不关闭此页面；其他权益直接关闭此页面
        if (IHBenefitComponent.getVIP_BENEFIT_TYPE() == itemBean.getType()) {
            // The scheme is compared with this app's package name. A null or empty scheme, or a
            // different package, means the user is leaving for another app, so closeEnable is
            // cleared and the page stays open; a match closes it at once.
            if (TextUtils.isEmpty(appScheme) || !appScheme.equals(getPackageName())) {
                closeEnable = false;
            } else {
                //等于自己则直接退出
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * 创建App的点击事件
     *
     * @param type 1：vip权益 2：其他权益
     */
    private void createHandEvent(String itemId, boolean isInstall, int type) {

        // Example: a VIP item with appid "a1" whose app is installed sends {appid=a1, isInstall=1,
        // type=1}, while a non-VIP item sends only {type=2}. Any exception while building or
        // sending the event is logged and swallowed, so the click flow goes on.
        try {
            HashMap<String, Object> data = new HashMap<>();
            if (type == 1) {
                data.put("appid", itemId);
                if (isInstall) {
                    data.put("isInstall", 1);
                } else {
                    data.put("isInstall", 0);
                }
            }
            data.put("type", type);
            //点击领取
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001303", data);
        } catch (Exception e) {
            L.e(e.toString());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the stay dialog again whenever dialogIsShowing is still true, meaning no button
        // has been pressed since it last opened, unless that dialog is still on screen.
        if (this.dialogIsShowing) {
            showStayDialog();
        }

        //超过一定时间后，重新从服务器获取权益
        if (System.currentTimeMillis() - mCreateTime > 5000) {
            // Runs on every resume once more than 5000 ms have passed since onCreate. For example,
            // a resume 7000 ms after creation re-queries, but one at 3000 ms does not, so the
            // first resume normally keeps the list from the extras.
            IHBenefitComponent.getInstance().checkUserBenefit(new IHBenefitCallback() {
                @Override
                public void onSuccess(boolean hasBenefit) {
                    //可能窗口都已经被销毁了
                    if (isFinishing()) {
                        return;
                    }
                    // A false hasBenefit leaves both the list and the page as they are.
                    if (hasBenefit) { // 如果用户有权益则刷新页面权益列表
                        List<BenefitModel> benefitBeanList = IHBenefitComponent.getInstance().getFilterBenefitBeanList();
                        // 没有权益直接关闭窗口
                        if (CollectionUtils.isEmpty(benefitBeanList)) {
                            // Closes on an empty filtered list only if the page is not destroyed
                            // and no VIP redirect has cleared closeEnable.
                            if (!isFinished && closeEnable) {
                                finish();
                            }
                        } else {
                            // 刷新列表权益
                            if (receiveAdapter != null) {
                                receiveAdapter.updateListData(benefitBeanList);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(FailMessage failMessage) {
                    // 请求权益失败直接关闭窗口
                    if (!isFinished && closeEnable) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onReceive(String action, Bundle params) {
        // Other actions are ignored; only the action registered in onCreate finishes the page.
        if ("ih_sdk_action_close_benefit_after_pay".equals(action)) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the page as destroyed so that refresh callbacks still in flight skip finish.
        isFinished = true;
        //权益领取窗口关闭，发送属性埋点
        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001317");
        IHRouter.INSTANCE.unregisterActionListener("ih_sdk_action_close_benefit_after_pay", this);
    }
}
