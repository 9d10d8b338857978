/*
 * Knows the activity currently in front (the last one created or resumed, until it is destroyed)
 * through lifecycle callbacks that UtilsModule.init registers, and tells whether an activity is gone.
 */
package com.zenritec.sdk.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenritec.sdk.lib.utils.lifecycle.IHLifecycleUtil;

import java.lang.ref.WeakReference;

public class IHActivityUtils {
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new IHLifecycleUtil.BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sCurrentActivity.get() == activity) {
                    sCurrentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Null before the first activity is created and after the current one is destroyed.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    /**
     * True for a null activity and for one that is finishing or destroyed.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
