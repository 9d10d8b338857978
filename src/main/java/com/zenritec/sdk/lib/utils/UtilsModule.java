/*
 * Holds the Application the SDK was started with, for code that has no Context of its own; init
 * also starts IHActivityUtils' tracking of the current activity.
 */
package com.zenritec.sdk.lib.utils;

import android.app.Application;

public class UtilsModule {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
        IHActivityUtils.register(application);
    }

    public static Application getApp() {
        return sApplication;
    }
}
