/*
 * The game's Application: starts the SDK's core (utilities, key-value store, router, network clients),
 * security, licence, statistics, account and data sync, hands data sync's merges to the game's bus, and keeps the main activity, which
 * the Unity bridge strategies use as their context.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.app.Application;

import com.zenritec.lib.security.IHSecurityComponent;
import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.base.interceptor.IHAccountParamsInterceptor;
import com.zenritec.sdk.lib.license.IHOTTLicenseComponent;
import com.obtevex.gogotown.base.utils.IHEventBus;
import com.obtevex.gogotown.eventbus.BusMsg;
import com.obtevex.gogotown.unity.bridge.bean.MogoData;
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDefaultSignRuleInterceptor;
import com.zenritec.sdk.lib.network.manager.ZenriTecNetworkCodeManager;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHUtilHelper;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;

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
        // statistics as ZenriTecSDK's otherLibraryInit starts it; data sync, which nothing in the SDK starts
        IHStatisticsComponent.getInstance().initialize(this);
        // the account as ZenriTecSDK.init starts it (its start gives statistics the userId and channel fields)
        IHAccountComponent.getInstance().initialize(this);
        IHDataSyncComponent.getInstance().initialize(this);
        // server data to merge reaches Unity through the bus (DataSyncStrategy.onEvent, code 196645)
        IHDataSyncComponent.getInstance().addDataMergeObserver((dataMap, msg, isForce) ->
                IHEventBus.getInstance().post(new BusMsg<>(196645, new MogoData(dataMap, isForce))));
    }
}
