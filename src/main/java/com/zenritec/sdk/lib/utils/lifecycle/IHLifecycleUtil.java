/*
 * Builds and registers Application.ActivityLifecycleCallbacks. createActivityLifecycleCallback
 * returns a callback that passes the activity's simple class name to L.v for every event, and on
 * resume also forwards the activity to the given IActivityOnResumeCallback.
 * registerActivityLifecycle unregisters the same instance before registering it, so repeat calls
 * leave one registration. BaseActivityLifecycleCallbacks is an empty adapter, letting subclasses
 * override only the events they need.
 */
package com.zenritec.sdk.lib.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.lifecycle.callback.IActivityOnResumeCallback;

/**
 * 生命周期工具类
 */
public class IHLifecycleUtil {

    public static Application.ActivityLifecycleCallbacks createActivityLifecycleCallback(IActivityOnResumeCallback activityOnResumeCallback){
        // Each call returns a new anonymous instance. Duplicates are only avoided for the same
        // instance, so callers must keep the returned object and reuse it for register and
        // unregister.
        return  new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                L.v("wx_lifecycle", "MainActivityCreated.:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                L.v("wx_help","onActivityStarted.:"+activity.getClass().getSimpleName()); }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resume callback may be null. It runs before the L.v call.
                if(activityOnResumeCallback != null){
                    activityOnResumeCallback.onResumed(activity);
                }
                L.v("wx_help","onActivityResumed.:"+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                L.v("wx_help","onActivityPaused.:"+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                L.v("wx_help","onActivityStopped.:"+activity.getClass().getSimpleName()); }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                L.v("wx_help","onActivitySaveInstanceState:"+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                L.v("wx_help","onActivityDestroyed.:"+activity.getClass().getSimpleName());
            }
        };
    }

    /**
     * 注册Lifecycle 生命周期回调
     * @param context 可以是Activity
     * @param callbacks {@link Application.ActivityLifecycleCallbacks}
     */
    public static void registerActivityLifecycle(Context context, Application.ActivityLifecycleCallbacks callbacks){
        // 保证可以只有一个，不重复
        unRegisterActivityLifecycle(context, callbacks);
        // Registration needs the application context to be an Application. A null context or any
        // other context type makes this do nothing, silently. The unregister step above runs
        // before this check either way.
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * 取消注册Lifecycle 生命周期回调
     * @param context 可以是Activity
     * @param callbacks {@link Application.ActivityLifecycleCallbacks}
     */
    public static void unRegisterActivityLifecycle(Context context, Application.ActivityLifecycleCallbacks callbacks){
        // Same guard as registration, so a null context is ignored rather than throwing.
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * No-op implementation of every lifecycle event, letting anonymous subclasses override only
     * the ones they use.
     */
    public static class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
