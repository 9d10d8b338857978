/*
 * Activity lifecycle callbacks (the utils' empty adapter) to override, which count started activities to
 * tell whether the app is in the background.
 */
package com.zenritec.sdk.lib.utils.application;

import android.app.Activity;

import com.zenritec.sdk.lib.utils.lifecycle.IHLifecycleUtil;

public class AppActivityLifeCallback extends IHLifecycleUtil.BaseActivityLifecycleCallbacks {
    private int mStartedCount = 0;

    /**
     * True while no activity of the app is started (also before the first one starts).
     */
    public boolean isBackground() {
        return mStartedCount <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }
}
