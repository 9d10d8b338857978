/*
 * Connects the SDK's push and attribution interfaces to Firebase. registerPush stores the caller's
 * callback in the shared IHGooglePushUtils singleton, initializes Firebase and starts an
 * asynchronous token fetch. When the fetch finishes, the token goes to whatever callback the
 * singleton holds at that moment. setAutoCollectionEnable switches Firebase Analytics collection
 * on or off.
 */
package com.zenritec.library.accountsdk.google;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenritec.library.accountsdk.google.utils.IHGooglePushUtils;
import com.zenritec.sdk.lib.thirdapi.attribution.IHThirdAttributionApi;
import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushApi;
import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushCallback;

public class GoogleHelper implements IHThirdPushApi, IHThirdAttributionApi {

    public static final String TAG = "GoogleHelper";

    @Override
    public void registerPush(Context context, String appId, String appKey, String channel, IHThirdPushCallback callback) {
        // The callback is stored before the fetch starts because the completion listener reads it
        // back from the singleton. A later registerPush replaces it, so an earlier pending fetch
        // delivers to the newer callback.
        IHGooglePushUtils.INSTANCE.setThirdPushCallback(callback);
        // Firebase must be initialized before FirebaseMessaging.getInstance() is used.
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch ends here, and the callback gets neither a token nor an
                        // error.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        if (!TextUtils.isEmpty(token)) {
                            // The singleton is read again at completion because its callback may
                            // be null, or may have changed since registration.
                            if(IHGooglePushUtils.INSTANCE.getThirdPushCallback() != null) {
                                IHGooglePushUtils.INSTANCE.getThirdPushCallback().onToken(token);
                            }
                        }
                    }
                });
    }

    @Override
    public void setAutoCollectionEnable(Context context, boolean flag) {
        // 启用或禁用全局 Google Analytics 数据收集，适用于设备上的所有Firebase实例
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(flag);
    }
}
