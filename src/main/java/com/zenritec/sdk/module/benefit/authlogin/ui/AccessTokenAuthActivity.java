/*
 * Shows the consent page where a signed-in user lets a guest app log in with this app's account.
 * onCreate reads the guest app id and packed app info from the intent and stores the info on
 * IHAuthLoginManager. When no user is signed in, it asks the ZenriTecAuthLoginCallback for
 * needAuthLogin and closes. Otherwise it fills in host and guest names and icons, a masked account
 * label and two buttons: close cancels through the manager, and login marks the manager as logging
 * in and calls agreeAuthLogin. A router action and the back key also close the page.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.platform.IHPlatformComponent;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.utils.IHConstants;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.message.IMessageComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.authlogin.IHAuthLoginManager;
import com.zenritec.sdk.module.benefit.authlogin.callback.ZenriTecAuthLoginCallback;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

/**
 * 授权登录确认页面
 */
public class AccessTokenAuthActivity extends IHSDKActivity implements IMessageComponent.Listener {
    //参数key
    public static final String PARAM_GUEST_APP_ID = "guest_app_id";

    /**
     * Kept as a field but looked up and wired only in the signed-in branch of onCreate.
     */
    private ImageView closeIcon;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_auth_activity_access_token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return, so a router broadcast of this action can close the
        // page in every case; onDestroy removes it.
        IHRouter.INSTANCE.registerActionListener("ih_sdk_action_close_access_token_activity", this);
        getToolbar().setVisibility(View.GONE);
        // Read once here; both the not-signed-in branch and the login button's click use this
        // captured value, so a listener set after the page opens is not seen.
        ZenriTecAuthLoginCallback loginCallback = IHAuthLoginManager.getInstance().getZenriTecAuthLoginCallback();
        // Clears the manager's in-progress flag each time the page opens; only the login button
        // sets it back to true.
        IHAuthLoginManager.getInstance().setAuthLogining(false);
        String packAppInfo = getIntent().getStringExtra("app_info");
        String guestAppId;
        // With a data URI, the guest app id comes from the URI's user-info part and the app info
        // from the "app_info" extra; without a URI, both come from the extras bundle.
        if (getIntent().getData() != null) {
            guestAppId = getIntent().getData().getUserInfo();
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // With neither a URI nor extras, onCreate stops here, before any view is filled in
                // or the listener is told anything.
                return;
            }
            guestAppId = extras.getString(AccessTokenAuthActivity.PARAM_GUEST_APP_ID);
            packAppInfo = extras.getString("app_info");

        }
        IHAuthLoginManager.getInstance().setGuestAppInfo(packAppInfo);
        // An empty current user id means no one is signed in, so the listener handles it through
        // needAuthLogin and the page closes without showing the consent views.
        if (TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) {
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001311");
            if(loginCallback != null){
                loginCallback.needAuthLogin();
            }
            finish();
        } else {
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001312");

            TextView hostTv = findViewById(R.id.hostTv);
            TextView guestTv = findViewById(R.id.guestTv);
            ImageView hostIv = findViewById(R.id.hostIv);
            ImageView guestIv = findViewById(R.id.guestIv);
            TextView loginInfkTv = findViewById(R.id.loginInfoTv);
            TextView privacyConfirmTv = findViewById(R.id.privacyConfirmTv);
            // The agreement line is hidden, yet its clickable spans are still built and attached
            // below.
            privacyConfirmTv.setVisibility(View.GONE);
            String privacy = getString(R.string.one_key_login_privacy_policy);
            String userProtocol = getString(R.string.user_protocol);
            String hint = getString(R.string.one_key_login_hint);

            SpannableString spannableString = new SpannableString(hint);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001316");
                    // Opens the privacy policy URL in the SDK web view, titled with the policy
                    // name and tagged with the auth-login log scene; the terms span below does the
                    // same for the terms URL.
                    String privacyUrl = IHPrivacyComponent.getInstance().privacyURL();
                    IHWebKitComponent.getInstance().showWebView(
                            AccessTokenAuthActivity.this,
                            privacyUrl,
                            new IHWebViewConfig.Builder()
                                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().navBarTitle(privacy).build())
                                    .setScene(IHConstants.IHLogSceneIdAuthLogin)
                                    .setTransitionAnimation(1)
                                    .build(),
                            null);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Both links draw in blue without an underline.
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001315");
                    String termsUrl = IHPrivacyComponent.getInstance().termsURL();
                    IHWebKitComponent.getInstance().showWebView(
                            AccessTokenAuthActivity.this,
                            termsUrl,
                            new IHWebViewConfig.Builder()
                                    .setTransitionAnimation(1)
                                    .setScene(IHConstants.IHLogSceneIdAuthLogin)
                                    .setTitleBarConfig(new IHWebViewTitleBarConfig.Builder().navBarTitle(userProtocol).build())
                                    .build(),
                            null);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            // Each span covers the first place where the policy or protocol title appears in the
            // hint text, so both titles must occur in that string.
            spannableString.setSpan(clickableSpan1, hint.indexOf(privacy), hint.indexOf(privacy) + privacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, hint.indexOf(userProtocol), hint.indexOf(userProtocol) + userProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpans react to taps.
            privacyConfirmTv.setMovementMethod(LinkMovementMethod.getInstance());
            privacyConfirmTv.setText(spannableString);
            String hostId = IHCoreConfig.INSTANCE.getAppId();
            // Names and icons come from the platform app-info map only when it holds both the
            // guest id and this app's own id; the current language picks the Chinese or the
            // English names.
            if (IHPlatformComponent.getMIHAppInfo() != null && IHPlatformComponent.getMIHAppInfo().containsKey(guestAppId) && IHPlatformComponent.getMIHAppInfo().containsKey(hostId)) {
                AppInfo guestInfo = (AppInfo) IHPlatformComponent.getMIHAppInfo().get(guestAppId);
                AppInfo hostInfo = (AppInfo) IHPlatformComponent.getMIHAppInfo().get(hostId);
                if (IHLanguageType.CN == IHCoreConfig.INSTANCE.getLanguage()) {
                    hostTv.setText(hostInfo.getName_cn());
                    guestTv.setText(guestInfo.getName_cn());
                } else {
                    hostTv.setText(hostInfo.getName_en());
                    guestTv.setText(guestInfo.getName_en());
                }
                Glide.with(this).load(hostInfo.getIcon_thumb().getUrl()).into(hostIv);
                Glide.with(this).load(guestInfo.getIcon_thumb().getUrl()).into(guestIv);

            } else if(!TextUtils.isEmpty(packAppInfo)) {
                String packageName = IHAuthLoginManager.getInstance().getPackageNameFromPackAppInfo(packAppInfo);
                if(!TextUtils.isEmpty(packageName)){
                    try {
                        hostTv.setText(getString(getApplicationInfo().labelRes));
                        Glide.with(this).load(IHAppUtils.getAppIcon()).into(hostIv);
                        guestTv.setText(IHAppUtils.getAppName(this,packageName));
                        Glide.with(this).load(IHAppUtils.getAppIcon(this,packageName)).into(guestIv);
                    } catch (Exception exception) {
                        L.e(exception.getMessage());
                    }
                }

            } else {
                // With no source of app info, all four name and icon views are hidden.
                hostIv.setVisibility(View.GONE);
                guestIv.setVisibility(View.GONE);
                hostTv.setVisibility(View.GONE);
                guestTv.setVisibility(View.GONE);
            }

            closeIcon = findViewById(R.id.closeIv);
            // The close icon is hidden when the SDK type is "2" and shown for any other value.
            if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(this))) {
                closeIcon.setVisibility(View.GONE);

            } else {
                closeIcon.setVisibility(View.VISIBLE);
            }
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001314");
                    // Closing through the icon cancels through the manager, the same as the back
                    // key.
                    IHAuthLoginManager.getInstance().cancelAuthLogin();
                    finish();
                }
            });
            View loginView = findViewById(R.id.loginBtn);
            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001313");
                    // The manager is flagged as logging in and the benefit-after-pay page is
                    // closed before the listener hears agreeAuthLogin; this page then finishes.
                    IHAuthLoginManager.getInstance().setAuthLogining(true);
                    IHAuthLoginManager.getInstance().closeBenefitAfterPayActivity();
                    if(loginCallback != null){
                        loginCallback.agreeAuthLogin();
                    }
                    finish();
                }
            });
            String mobile = IHAccountComponent.getInstance().getCurrentAccount().getMobile();
            String email = IHAccountComponent.getInstance().getCurrentAccount().getEmail();
            // Mobiles of 11 or more characters keep everything before the last eight characters
            // plus the last four. For example, 13812345678 gives 138 and 5678, shown as
            // 138****5678. A shorter number falls through to the email check.
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                String lastFour = mobile.substring(mobile.length() - 4);
                String firstThree = mobile.substring(0, mobile.length() - 8);
                String showMobile = firstThree + "****" + lastFour;
                loginInfkTv.setText(String.format(getString(R.string.auth_login_mobile), showMobile));
            } else if (!TextUtils.isEmpty(email)) {
                String showMail = email;
                if (email.length() > 7) {
                    showMail = email.substring(0, 3) + "****" + email.substring(7);
                }
                loginInfkTv.setText(String.format(getString(R.string.auth_login_email), showMail));
            }else{
                // With no usable mobile or email, the label is left empty.
                loginInfkTv.setText("");
            }
        }
    }

    @Override
    public void onReceive(String action, Bundle resultData) {
        // Any other action is ignored.
        if ("ih_sdk_action_close_access_token_activity".equals(action)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling runs before the default back handling.
        IHAuthLoginManager.getInstance().cancelAuthLogin();
        super.onBackPressed();
    }

    @Override
    protected boolean supportWindowSafeInset() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; it is removed even when onCreate returned
        // early.
        IHRouter.INSTANCE.unregisterActionListener("ih_sdk_action_close_access_token_activity", this);
    }
}
