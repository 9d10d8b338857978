/*
 * Push: a message Firebase delivers to the app's messaging service, and a new token, reach the
 * push callback that registration set.
 */
package com.zenritec.library.accountsdk.google;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zenritec.library.accountsdk.google.service.IHFirebaseMessagingService;
import com.zenritec.library.accountsdk.google.utils.IHGooglePushUtils;
import com.zenritec.sdk.lib.thirdapi.push.IHThirdPushCallback;
import com.zenritec.sdk.lib.thirdapi.push.bean.IHPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageAndNewTokenReachTheCallback() {
        List<String> tokens = new ArrayList<>();
        List<IHPushMessage> messages = new ArrayList<>();
        // what GoogleHelper.registerPush keeps before asking Firebase for the token
        IHGooglePushUtils.INSTANCE.setThirdPushCallback(new IHThirdPushCallback() {
            @Override
            public void onToken(String token) {
                tokens.add(token);
            }

            @Override
            public void onReceiveMessage(IHPushMessage message) {
                messages.add(message);
            }
        });
        // buildService(...).create() runs the service's onCreate, so the calls below reach it as
        // they would in the app.
        IHFirebaseMessagingService service = Robolectric.buildService(IHFirebaseMessagingService.class).create().get();
        // onNewToken hands the token to the callback's onToken; the first entry is checked below.
        service.onNewToken("fcm-token-1");
        Bundle data = new Bundle();
        data.putString("google.message_id", "m-1");
        // The gcm.n keys give the message a notification part with title and body. scheme is a
        // plain data key that comes back through getScheme.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Daily gift");
        data.putString("gcm.n.body", "Come and collect it");
        data.putString("scheme", "gogotown://gift");
        service.onMessageReceived(new RemoteMessage(data));
        // a data-only message is not shown
        Bundle dataOnly = new Bundle();
        dataOnly.putString("google.message_id", "m-2");
        // This message has only an id and no notification keys; the count of 1 below shows it
        // never reached onReceiveMessage.
        service.onMessageReceived(new RemoteMessage(dataOnly));

        assertEquals("fcm-token-1", tokens.get(0));
        assertEquals(1, messages.size());
        assertEquals("Daily gift", messages.get(0).getTitle());
        assertEquals("gogotown://gift", messages.get(0).getScheme());
    }
}
