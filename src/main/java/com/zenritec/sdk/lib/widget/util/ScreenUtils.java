/*
 * Detects a display notch or cutout and pads a root view so content stays clear of it and of the
 * system bars. On Android P and later both jobs use the platform cutout API. On older versions
 * detection falls back to per-manufacturer checks made through reflection or package-manager
 * features, and any failure counts as no notch. onApplyWindowInsets relies on hasNotchInScreen for
 * that older path.
 */
package com.zenritec.sdk.lib.widget.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.L;

import java.lang.reflect.Method;

public class ScreenUtils {


    /**
     * 刘海屏、水滴屏兼容处理
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Relies on root window insets, which are null until the decor view is attached, so an
        // early call returns false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (activity.getWindow().getDecorView().getRootWindowInsets() != null) {
                DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // android p 以前的使用厂商机制判断
            String manufacturer = Build.MANUFACTURER;
            // Manufacturer names are compared case-insensitively; any other maker counts as having
            // no notch.
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return ScreenUtils.hasNotchHw(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return ScreenUtils.hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return ScreenUtils.hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return ScreenUtils.hasNotchVIVO(activity);
            } else {
                return false;
            }
        }
    }

    private static boolean hasNotchVIVO(Activity activity) {
        try {
            // Reflection failures, such as the class being absent on other devices, are logged and
            // treated as no notch.
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            return (boolean) FtFeature.getMethod("isFeatureSupport",
                    int.class).invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return false;
    }

    private static boolean hasNotchOPPO(Activity activity) {
        // A plain system-feature query; no reflection is needed here.
        return activity.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            @SuppressLint("PrivateApi") Class<?> SystemProperties = Class.forName("android.os" +
                    ".SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt",
                    String.class, int.class);
            // Reads the system property with a default of 0, so only an explicit value of 1 counts
            // as a notch.
            int ces = (Integer) getInt.invoke(SystemProperties, "ro.miui" +
                    ".notch", 0);
            if (1 == ces) {
                ret = true;
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return ret;

    }

    /**
     * @param activity
     * @return
     */
    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            // Loaded through the activity's class loader; every failure is ignored without logging
            // and yields false.
            @SuppressLint("PrivateApi") ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util" +
                    ".HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            // 非华为机型或无此接口时视为无刘海
        }
        return ret;
    }

    public static void onApplyWindowInsets(Activity activity, View root, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            // Starts from the cutout's safe insets, then each non-zero system window inset
            // replaces its side: a cutout top of 80 and a status bar inset of 60 give a top of 60.
            if (insets.getDisplayCutout() != null) {
                left = insets.getDisplayCutout().getSafeInsetLeft();
                top = insets.getDisplayCutout().getSafeInsetTop();
                right = insets.getDisplayCutout().getSafeInsetRight();
                bottom = insets.getDisplayCutout().getSafeInsetBottom();
            }
            if (insets.getSystemWindowInsetLeft() != 0) {
                left = insets.getSystemWindowInsetLeft();
            }
            if (insets.getSystemWindowInsetTop() != 0) {
                top = insets.getSystemWindowInsetTop();
            }
            if (insets.getSystemWindowInsetRight() != 0) {
                right = insets.getSystemWindowInsetRight();
            }
            if (insets.getSystemWindowInsetBottom() != 0) {
                bottom = insets.getSystemWindowInsetBottom();
            }
            L.d("BaseActivity onApplyWindowInsets >=9", "view:" + root + ",(w:" + root.getWidth() + ",h:" + root.getHeight() + "), left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + (bottom));
            // Replaces all existing padding; the bottom is always 0 here, and the computed bottom
            // only appears in the log.
            root.setPadding(left, top, right, 0);
        } else {
            // Pre-P padding applies only in portrait with a detected notch; otherwise the existing
            // padding is left unchanged.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (ScreenUtils.hasNotchInScreen(activity)) {
                    final int statusBarHeight = IHScreenUtils.getStatusBarHeight(activity);
                    L.d("BaseActivity onApplyWindowInsets", "view:" + root + ",(w:" + root.getWidth() + ",h:" + root.getHeight() + "),top:" + statusBarHeight);
                    // The status bar height becomes the top padding and the other three sides are
                    // set to 0.
                    root.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        }
    }
}
