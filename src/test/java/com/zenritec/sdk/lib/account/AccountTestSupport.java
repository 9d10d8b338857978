/*
 * What the account tests share: the stand-in server with the test app and an RSA key pair (the app holds
 * the public key, the server the private one), a callback that keeps the answer, and an SMS code read back.
 */
package com.zenritec.sdk.lib.account;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.model.type.IHSMSType;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHCipherUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import org.robolectric.Robolectric;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import standin.AccountApi;

public final class AccountTestSupport {

    public static FragmentActivity start() throws Exception {
        NetTestSupport.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        IHCoreConfig.INSTANCE.setPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        AccountApi.PRIVATE_KEYS.put(NetTestSupport.APP_ID, pair.getPrivate());
        // each test begins logged out: the component and its store outlive a test's application (and the
        // logout's own asks, such as the mall's banner refresh, are answered before the test sets its data)
        IHAccountComponent.getInstance().logout();
        NetTestSupport.settle();
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The code the server last "sent" to a mobile. */
    public static String sentCode(String mobile) {
        return AccountApi.SENT.get(IHCipherUtils.buildBase64WithAES(mobile));
    }

    /** Logs a mobile in (registering it first when new) with the code the server sends. */
    public static ResultMessage login(FragmentActivity activity, String mobile) throws Exception {
        Result sent = new Result();
        IHAccountComponent.getInstance().sendSMSWithMobile(IHSMSType.REGISTERORLOGIN, mobile, sent);
        sent.await();
        Result login = new Result();
        IHAccountComponent.getInstance().quickLoginWithMobile(activity, mobile, sentCode(mobile), login);
        return login.await().ok;
    }

    /** The app's part after a login: its server trades the ticket for a utoken, the SDK is told (and its own asks are answered). */
    public static String finish(ResultMessage login) throws InterruptedException {
        String utoken = AccountApi.issueUToken(login.getTicket());
        IHAccountComponent.getInstance().finishedLoginWithUToken(utoken);
        NetTestSupport.settle();
        return utoken;
    }

    public static final class Result implements ZenriTecCallback {
        public ResultMessage ok;
        public FailMessage fail;
        private volatile boolean done;

        @Override
        public void onSuccess(ResultMessage resultMessage) {
            ok = resultMessage;
            done = true;
        }

        @Override
        public void onFailure(FailMessage failMessage) {
            fail = failMessage;
            done = true;
        }

        public Result await() throws InterruptedException {
            NetTestSupport.await(() -> done);
            return this;
        }
    }
}
