/*
 * Starts the SDK from one init call. It copies the caller's config into the shared IHCoreConfig
 * singleton, then sets up utilities, routing, lifecycle tracking, security, WebView settings,
 * three named network clients, the web-kit layer and finally the feature components. The order
 * matters because later steps read what earlier steps stored: the network clients read the debug
 * flag from IHCoreConfig, and the language choice reads the channel stored just above it. It also
 * installs two global hooks, a URL rewriter for IHWebView and an activity-result forwarder for
 * IHBaseWebViewActivity. init expects a config that its Builder has already checked.
 */
package com.zenritec.sdk.lib.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.lib.security.IHSecurityComponent;
import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.abtest.IHABTestComponent;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.audio_recorder.IHAudioRecorderComponent;
import com.zenritec.sdk.lib.base.interceptor.IHAccountParamsInterceptor;
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.environment.NS_ENUM;
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY;
import com.zenritec.sdk.lib.feedback.IHFeedbackComponent;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDefaultSignRuleInterceptor;
import org.xbill.DNS.Lookup;
import com.zenritec.sdk.lib.network.manager.ZenriTecNetworkCodeManager;
import com.zenritec.sdk.lib.pay.IHPayComponent;
import com.zenritec.sdk.lib.platform.IHPlatformComponent;
import com.zenritec.sdk.lib.share.IHShareComponent;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.Env;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.handler.GotoAppSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.PackageSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.ThirdUrlSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.UrlSchemeHandler;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil;
import com.zenritec.sdk.lib.widget.util.ResourceUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class ZenriTecSDK {

    /**
     * Everything runs on the calling thread except the DNS refresh, which goes to a new thread so
     * that startup does not wait for it.
     */
    public static void init(Application context, ZenriTecSDKConfig config) {
        // UtilsModule is set up first because later steps, such as the SDK type lookup, call
        // UtilsModule.getApp().
        UtilsModule.init(context);
        ZenriTecRouter.getInstance().init(context, config.getDebug());

        NS_PUBLICK_KEY.setHOST(config.getmEnum());

        // Maps the environment enum onto Env. Any other value, including null, leaves the current
        // Env unchanged, although the same value was already passed to setHOST above.
        if (config.getmEnum() == NS_ENUM.IHEnvironmentTypeDevelopment) {
            IHCoreConfig.INSTANCE.setCurrentEnv(Env.DEV);
        } else if (config.getmEnum() == NS_ENUM.IHEnvironmentTypeStaging) {
            IHCoreConfig.INSTANCE.setCurrentEnv(Env.STAGING);
        } else if (config.getmEnum() == NS_ENUM.IHEnvironmentTypeProduction) {
            IHCoreConfig.INSTANCE.setCurrentEnv(Env.PRODUCT);
        }

        IHCoreConfig.INSTANCE.setEnableCoppa(config.isEnableCoppa());
        IHCoreConfig.INSTANCE.setCloseImmersive(config.getCloseImmersive());
        IHCoreConfig.INSTANCE.setDebug(config.getDebug());
        IHCoreConfig.INSTANCE.setAppId(config.getAppId());
        IHCoreConfig.INSTANCE.setAppKey(config.getAppKey());
        IHCoreConfig.INSTANCE.setPublicKey(config.getPublicKey());
        IHCoreConfig.INSTANCE.setAppName(config.getAppName());
        IHCoreConfig.INSTANCE.setAppChannel(config.getChannel());
        // The session value is the local time at init turned into a string, so every init call
        // starts a new session.
        IHCoreConfig.INSTANCE.setAppSession(String.valueOf(TimeUtils.getCurrentLocalTime()));
        IHCoreConfig.INSTANCE.setLocalTime(config.isLocalTimeStamp());
        IHCoreConfig.INSTANCE.setBindHWAccountEnable(config.isBindHWAccountEnable());
        IHCoreConfig.INSTANCE.setDeviceIdTest(config.isDeviceIdTest());
        // Forces English resources when the SDK type is "4" or "6", or when the channel equals
        // "google" ignoring case. In every other case the language setting is left as it was.
        String sdkType = IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp());
        if (sdkType.equalsIgnoreCase("4") || sdkType.equalsIgnoreCase("6")
                    || IHCoreConfig.INSTANCE.getAppChannel().equalsIgnoreCase("google")) {
            ResourceUtils.setLanguage(IHLanguageType.EN);
        }
        AppLifecycleManager.getInstance().initialize(context);

        // The security component is initialized before check() is called on it.
        IHSecurityComponent.getInstance().init(context);

        IHSecurityComponent.getInstance().check();

        FileUtils.setWebViewDataDirectory(context);
        // Remote WebView debugging is turned on only in debug mode, and the KITKAT guard is there
        // because setWebContentsDebuggingEnabled needs API 19 or later.
        if (IHCoreConfig.INSTANCE.isDebug()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        IHThreadUtils.executeInNewThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the refresh is only logged, so a failing lookup never aborts
                // init.
                try {
                    Lookup.refreshDefault();
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
            }
        });
        // The default client gets three interceptors in this order: account params, sign rule,
        // error code. The custom-param client gets only the error-code interceptor, and the app
        // client gets a null list.
        List<Interceptor> interceptorList = Arrays.asList(new Interceptor[]{new IHAccountParamsInterceptor(), new ZenriTecDefaultSignRuleInterceptor(), new ZenriTecNetworkCodeManager.ZenriTecErrorCodeInterceptor()});
        ZenriTecNetClient.init("sdk_net_client_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example", interceptorList);
        ZenriTecNetClient.init("sdk_net_client_custom_param_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example", Collections.singletonList(new ZenriTecNetworkCodeManager.ZenriTecErrorCodeInterceptor()));
        ZenriTecNetClient.init("sdk_net_app_client_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example", null);
        IHWebKitComponent.getInstance().initialize(context);
        IHWebKitComponent.getInstance().registerHandler(new ThirdUrlSchemeHandler(), new UrlSchemeHandler(),new GotoAppSchemeHandler(),new PackageSchemeHandler());

        IHWebView.addUrlInterceptor(url -> {
            L.d("ZenriTecSDK", "addUrlInterceptor befor url:" + url);
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                L.d("ZenriTecSDK", "addUrlInterceptor after url:" + url);
                return InternalUtil.appendSceneStrToUrl(url, null);
            } else {
                return url;
            }
        });

        // Every result is forwarded to pay, then share, then account, whatever the requestCode.
        IHBaseWebViewActivity.setOnActivityResultInterceptor(new IHBaseWebViewActivity.Interceptor() {
            @Override
            public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                IHPayComponent.getInstance().onActivityResult(activity, requestCode, resultCode, data);
                IHShareComponent.getShareThirdPublicApi().onActivityResult(activity, requestCode, resultCode, data);
                IHAccountComponent.getAccountThirdPublicApi().onActivityResult(activity, requestCode, resultCode, data);
            }
        });
        // Feature components start after networking and web-kit setup. The source-dir report runs
        // last, so statistics is already initialized when its event is sent.
        otherLibraryInit(context);
        reportSourceDir(context);


    }

    /**
     * 上报安装包来源目录
     */
    private static void reportSourceDir(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String sourceDir = appInfo.sourceDir;
            // Reports only when sourceDir is empty or lies outside "/data/app/". For example,
            // "/data/app/x/base.apk" sends nothing, while "/mnt/asec/x/pkg.apk" sends the event.
            if (TextUtils.isEmpty(sourceDir) || !sourceDir.startsWith("/data/app/")) {
                Map params = new HashMap<>();
                params.put("source_dir", sourceDir);
                IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_statistics_source_dir", params);
            }
        } catch (Exception e) {
            Map params = new HashMap<>();
            params.put("package_name", context.getPackageName());
            params.put("error_message", e.getMessage());
            IHStatisticsComponent.getInstance().onEventForSDKInternal("ih_sdk_statistics_source_dir_error", params);
        }
    }

    private static void otherLibraryInit(Context context) {
        // audioRecorderLibrary init
        IHAudioRecorderComponent.INSTANCE.initialize(context);
        // 统计init
        IHStatisticsComponent.getInstance().initialize(context);
        IHAccountComponent.getInstance().initialize(context);
        IHPayComponent.getInstance().initialize(context);
        IHShareComponent.getInstance().initialize(context);
        IHPlatformComponent.getInstance().initialize(context);
        IHABTestComponent.getInstance().initialize(context);
        IHFeedbackComponent.getInstance().initialize(context);
    }

}
