/*
 * A push channel (e.g. Firebase): registers the app for pushes and reports token and messages to the callback.
 */
package com.zenritec.sdk.lib.thirdapi.push;

import android.content.Context;

public interface IHThirdPushApi {
    void registerPush(Context context, String appId, String appKey, String channel, IHThirdPushCallback callback);
}
