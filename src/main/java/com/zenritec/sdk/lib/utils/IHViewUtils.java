/*
 * Guards against repeated clicks with per-key timestamps, widens a view's touch area through its
 * parent's TouchDelegate, and lays a full-size overlay on an activity's content to tint it for eye
 * comfort. The click map is static and shared by every caller in the process.
 */
package com.zenritec.sdk.lib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class IHViewUtils {

    /**
     * Created lazily. Holds the last accepted click time for each key.
     */
    private static Map<String, Long> lastClickTimeMap;

    /**
     * Key used by the no-argument click check and by reSetLastClickTime.
     */
    private static String COMMON_FAST_DOUBLE_CLICK_KEY = "common_double_click_key";

    public static boolean isFastDoubleClick() {
         return isFastDoubleClick(COMMON_FAST_DOUBLE_CLICK_KEY);
    }
    /**
     * 快速点击判断
     * @param key key
     * @return is fast
     */
    public static boolean isFastDoubleClick(String key) {
        if(lastClickTimeMap == null) {
            lastClickTimeMap = new HashMap<>();
        }
        long time = System.currentTimeMillis();
        Long lastClickTime = lastClickTimeMap.get(key);
        if(lastClickTime == null) {
            lastClickTime = 0L;
        }

        // A click within 500 ms of the last accepted one counts as fast and does not update the
        // timestamp, so the window is measured from the last accepted click. With an accepted
        // click at 1000, a click at 1300 is fast and one at 1600 is not. A gap of zero or less
        // counts as not fast.
        if (time - lastClickTime > 0 && time - lastClickTime < 500) {
            return true;
        }
        lastClickTimeMap.put(key, time);
        return false;
    }
    public static void reSetLastClickTime() {
        if(lastClickTimeMap == null) {
            lastClickTimeMap = new HashMap<>();
        }
        // Resets only the common key, so the next default check passes. Keys passed explicitly are
        // untouched.
        lastClickTimeMap.put(COMMON_FAST_DOUBLE_CLICK_KEY, 0L);
    }

    /**
     * 放大view点击区域
     * @param view view
     * @param size 距离
     */
    public static void expandTouchArea(View view, int size){
        // The view must already have a View parent. The parent's touch delegate is replaced, so
        // only one child per parent can be expanded this way.
        final View parentView = (View) view.getParent();
        // Posted so the hit rect is read later on the UI thread's message queue rather than
        // immediately.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                final Rect bounds = new Rect();
                // Bounds are in the parent's coordinates and grow by size pixels on each side, so
                // a 100x40 view with size 10 becomes 120x60.
                view.getHitRect(bounds);
                bounds.top -= size;
                bounds.bottom += size;
                bounds.left -= size;
                bounds.right += size;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                parentView.setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * 添加护眼背景
     * @param activity activity
     * @param viewId  viewid
     * @return 返回护眼背景view
     */
    public static View addEyeComfortView(Activity activity,int viewId) {
        // The overlay is added last to the content root, so it draws over the existing content
        // views. It starts transparent.
        ViewGroup group = activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setId(viewId);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The params make the overlay fill the content root in both directions.
        group.addView(frameLayout,params);
        return frameLayout;
    }

    /**
     * 开启护眼模式
     * @param activity activity
     * @param viewId viewid
     */
    public static void openEyeComfort(Activity activity,int viewId) {
        // Looks up the overlay by viewId and creates it on first use, so the same id must be
        // passed to open and close.
        View eyeComfortView = activity.findViewById(viewId);
        if (eyeComfortView == null) {
            eyeComfortView = IHViewUtils.addEyeComfortView(activity,viewId);
        }
        // The tint color comes from IHColorUtils.INSTANCE.
        eyeComfortView.setBackgroundColor(IHColorUtils.INSTANCE.getEyeComfortColor());
    }

    /**
     * 关闭护眼模式
     * @param activity activity
     * @param viewId viewid
     */
    public static void closeEyeComfort(Activity activity,int viewId) {
        View eyeComfortView = activity.findViewById(viewId);
        if (eyeComfortView == null) {
            // Closing before any open still creates the overlay, which is left transparent.
            eyeComfortView = IHViewUtils.addEyeComfortView(activity,viewId);
        }
        eyeComfortView.setBackgroundColor(Color.TRANSPARENT);
    }
}
