/*
 * The game's Application: starts the SDK through its facade AccountHelp (which runs ZenriTecSDK.init:
 * utilities, router, security, network clients, web pages, statistics, account, pay, share, platform,
 * and more; the launch screen's dismissal runs its second stage), starts what nothing in the SDK starts
 * (the utilities' helper, the login screens' component, data sync, COS, the mall, benefits, recommended apps,
 * the update check), hands data sync's merges to the game's bus, and keeps the main activity, which the Unity
 * bridge strategies use as their context.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.app.Application;

import com.obtevex.gogotown.base.utils.IHEventBus;
import com.obtevex.gogotown.eventbus.BusMsg;
import com.obtevex.gogotown.unity.bridge.bean.MogoData;
import com.zenritec.library.accountsdk.AccountHelp;
import com.zenritec.sdk.lib.cos.IHCosComponent;
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.environment.NS_ENUM;
import com.zenritec.sdk.lib.utils.IHUtilHelper;
import com.zenritec.sdk.module.account.IHAccountUIComponent;
import com.zenritec.sdk.module.benefit.IHBenefitComponent;
import com.zenritec.sdk.module.mall.IHMallComponent;
import com.zenritec.sdk.module.recommend.IHRecommendComponent;
import com.zenritec.sdk.module.update.IHCheckUpdateHelp;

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
        // the utilities' helper, which nothing in the SDK starts
        IHUtilHelper.getInstance().init(this);
        // the SDK as its facade is built to be started: the app's values, its environment (3: production)
        // and its Google channel with that channel's key
        new AccountHelp.Builder()
                .setAppId(String.valueOf(BuildConfig.APP_ID))
                .setAppKey(BuildConfig.APP_KEY)
                .setPublicKey(BuildConfig.APP_PUBLIC_KEY)
                .setAppName(BuildConfig.APP_NAME)
                .setEnviroment(NS_ENUM.values()[BuildConfig.APP_ENVIRONMENT])
                .setChannel("google")
                .registerChannels("google", BuildConfig.APPLICATION_ID, BuildConfig.GOOGLE)
                .allowShowLog(BuildConfig.DEBUG)
                .build(this);
        // the login screens' component (its login types and router actions), which nothing in the SDK initializes
        IHAccountUIComponent.getInstance().initialize(this);
        // data sync, COS and the mall, which nothing in the SDK starts (the mall's JS module and first fetch
        // wait for the launch screen's dismissal)
        IHDataSyncComponent.getInstance().initialize(this);
        IHCosComponent.getInstance().initialize(this);
        IHMallComponent.getInstance().initialize(this);
        // benefits, which nothing in the SDK starts: their router actions, broadcast, JS module and first check
        IHBenefitComponent.getInstance().initialize(this);
        // recommended apps, which nothing in the SDK starts: fetches the list and its files, registers get_appfamily
        IHRecommendComponent.getInstance().initialize(this);
        // the app-update check, which nothing in the SDK starts (it asks the server and shows the update screen)
        IHCheckUpdateHelp.getInstance();
        // server data to merge reaches Unity through the bus (DataSyncStrategy.onEvent, code 196645)
        IHDataSyncComponent.getInstance().addDataMergeObserver((dataMap, msg, isForce) ->
                IHEventBus.getInstance().post(new BusMsg<>(196645, new MogoData(dataMap, isForce))));
    }
}
