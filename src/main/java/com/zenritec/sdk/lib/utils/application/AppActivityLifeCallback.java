/*
 * Activity lifecycle callbacks with empty bodies to override, which count started activities to
 * tell whether the app is in the background.
 */
package com.zenritec.sdk.lib.utils.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppActivityLifeCallback implements Application.ActivityLifecycleCallbacks {
    private int mStartedCount = 0;

    /**
     * True while no activity of the app is started (also before the first one starts).
     */
    public boolean isBackground() {
        return mStartedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
