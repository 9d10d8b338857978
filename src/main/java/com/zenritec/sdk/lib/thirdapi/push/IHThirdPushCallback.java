/*
 * Receives a push channel's registration token and the messages it delivers.
 */
package com.zenritec.sdk.lib.thirdapi.push;

import com.zenritec.sdk.lib.thirdapi.push.bean.IHPushMessage;

public interface IHThirdPushCallback {
    void onToken(String token);

    void onReceiveMessage(IHPushMessage message);
}
