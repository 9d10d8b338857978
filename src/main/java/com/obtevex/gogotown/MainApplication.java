/*
 * The game's Application: starts the SDK's core (utilities, key-value store, router) and keeps the main
 * activity, which the Unity bridge strategies use as their context.
 */
package com.obtevex.gogotown;

import android.app.Activity;
import android.app.Application;

import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.utils.IHUtilHelper;
import com.zenritec.sdk.lib.utils.UtilsModule;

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
    }
}
