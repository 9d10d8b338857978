/*
 * The game's Application: starts the SDK's core (utilities, key-value store, router, network clients),
 * security, licence, the web pages, statistics, account and data sync, hands data sync's merges to the
 * game's bus, and keeps the main activity, which the Unity bridge strategies use as their context.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.zenritec.lib.security.IHSecurityComponent;
import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.base.interceptor.IHAccountParamsInterceptor;
import com.zenritec.sdk.lib.license.IHOTTLicenseComponent;
import com.obtevex.gogotown.base.utils.IHEventBus;
import com.obtevex.gogotown.eventbus.BusMsg;
import com.obtevex.gogotown.unity.bridge.bean.MogoData;
import com.zenritec.sdk.lib.cos.IHCosComponent;
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDefaultSignRuleInterceptor;
import com.zenritec.sdk.lib.network.manager.ZenriTecNetworkCodeManager;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHUtilHelper;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.handler.GotoAppSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.PackageSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.ThirdUrlSchemeHandler;
import com.zenritec.sdk.lib.webkit.handler.UrlSchemeHandler;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.utils.InternalUtil;
import com.zenritec.sdk.module.account.IHAccountUIComponent;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.Interceptor;

public class MainApplication extends Application {

    private static Activity sMainActivity;

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsModule.init(this);
        IHUtilHelper.getInstance().init(this);
        ZenriTecRouter.getInstance().init(this, BuildConfig.DEBUG);
        // security and licence as ZenriTecSDK.init and AccountHelp's build do them
        IHSecurityComponent.getInstance().init(this);
        IHSecurityComponent.getInstance().check();
        try {
            IHOTTLicenseComponent.INSTANCE.initialize(this, IHCoreConfig.INSTANCE.getAppChannel(), BuildConfig.DEBUG);
        } catch (Throwable t) {
            L.e(t.getMessage());
        }
        // the SDK's three network clients as ZenriTecSDK.init makes them (lib/base, not built yet)
        ZenriTecNetClient.init("sdk_net_client_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example",
                Arrays.<Interceptor>asList(new IHAccountParamsInterceptor(), new ZenriTecDefaultSignRuleInterceptor(), new ZenriTecNetworkCodeManager.ZenriTecErrorCodeInterceptor()));
        ZenriTecNetClient.init("sdk_net_client_custom_param_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example",
                Collections.<Interceptor>singletonList(new ZenriTecNetworkCodeManager.ZenriTecErrorCodeInterceptor()));
        ZenriTecNetClient.init("sdk_net_app_client_default", IHCoreConfig.INSTANCE.isDebug(), "https://api.vendor.example", null);
        // the web pages as ZenriTecSDK.init starts them: the component, the URL handlers, and the URL rewriter
        // IHWebView.loadUrl needs (tracking parameters on http(s) URLs); its activity-result hook for the web
        // pages forwards to pay, share and account, which are not built yet
        IHWebKitComponent.getInstance().initialize(this);
        IHWebKitComponent.getInstance().registerHandler(new ThirdUrlSchemeHandler(), new UrlSchemeHandler(), new GotoAppSchemeHandler(), new PackageSchemeHandler());
        IHWebView.addUrlInterceptor(url -> {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return InternalUtil.appendSceneStrToUrl(url, null);
            } else {
                return url;
            }
        });
        // statistics as ZenriTecSDK's otherLibraryInit starts it; data sync, which nothing in the SDK starts
        IHStatisticsComponent.getInstance().initialize(this);
        // the account as ZenriTecSDK.init starts it (its start gives statistics the userId and channel fields)
        IHAccountComponent.getInstance().initialize(this);
        // the login screens' component (its login types and router actions), which nothing in the SDK initializes
        IHAccountUIComponent.getInstance().initialize(this);
        IHDataSyncComponent.getInstance().initialize(this);
        // COS, which nothing in the SDK starts either
        IHCosComponent.getInstance().initialize(this);
        // server data to merge reaches Unity through the bus (DataSyncStrategy.onEvent, code 196645)
        IHDataSyncComponent.getInstance().addDataMergeObserver((dataMap, msg, isForce) ->
                IHEventBus.getInstance().post(new BusMsg<>(196645, new MogoData(dataMap, isForce))));
    }
}
