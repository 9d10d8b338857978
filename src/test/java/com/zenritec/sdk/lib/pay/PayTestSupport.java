/*
 * What the pay tests share: a logged-in user on the stand-in server (pay needs one for most channels) and a
 * pay callback that keeps the answer.
 */
package com.zenritec.sdk.lib.pay;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecPayCallback;
import com.zenritec.sdk.lib.pay.api.model.PayResultMessage;
import com.zenritec.sdk.lib.utils.IHViewUtils;

public final class PayTestSupport {

    /** Starts the stand-in server and logs a mobile in (the app's server gives the utoken). */
    public static FragmentActivity loggedIn(String mobile) throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        AccountTestSupport.finish(AccountTestSupport.login(activity, mobile));
        // each test's pay call is a first click
        IHViewUtils.reSetLastClickTime();
        return activity;
    }

    public static final class Paid implements ZenriTecPayCallback {
        public PayResultMessage ok;
        public FailMessage fail;
        private volatile boolean done;

        @Override
        public void onSuccess(PayResultMessage result) {
            ok = result;
            done = true;
        }

        @Override
        public void onFailure(FailMessage failMessage) {
            fail = failMessage;
            done = true;
        }

        public boolean done() {
            return done;
        }

        public Paid await() throws InterruptedException {
            NetTestSupport.await(() -> done);
            return this;
        }
    }

    private PayTestSupport() {
    }
}
