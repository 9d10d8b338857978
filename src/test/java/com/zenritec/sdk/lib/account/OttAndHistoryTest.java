/*
 * The OTT QR login (URL with its QR image, polling until a logged-in phone confirms)
 * and the device's login history, fetched from the server after a logout and read back.
 */
package com.zenritec.sdk.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport.Result;
import com.zenritec.sdk.lib.account.callback.qrcode.ZenriTecGetOttLoginUrlCallback;
import com.zenritec.sdk.lib.account.model.history.IHHistoryUser;
import com.zenritec.sdk.lib.account.model.ott.OttLoginUrlbean;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/**
 * Each test logs a phone number in first; the OTT test uses that login as the confirming phone.
 */
@RunWith(RobolectricTestRunner.class)
public class OttAndHistoryTest {
    private FragmentActivity activity;
    private final IHAccountComponent account = IHAccountComponent.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
    }

    @Test
    public void ottLoginEndsWhenThePhoneConfirms() throws Exception {
        ResultMessage phone = AccountTestSupport.login(activity, "13800000031");
        // A one-element array lets the anonymous callback hand the bean back to the test thread.
        OttLoginUrlbean[] qr = new OttLoginUrlbean[1];
        Result tv = new Result();
        account.loginOTT(new ZenriTecGetOttLoginUrlCallback() {
            @Override
            public void onSuccess(OttLoginUrlbean bean) {
                qr[0] = bean;
            }

            @Override
            public void onFailure(FailMessage failMessage) {
            }
        }, tv);
        // The URL callback answers first; tv answers only once the login is confirmed.
        NetTestSupport.await(() -> qr[0] != null);
        assertNotNull(qr[0].getQrBitmap());
        assertTrue(new File(qr[0].getQrImageFilePath()).isFile());
        // 30 rounds of 100 ms looper time keep the ticket polling going; with no confirmation, tv
        // has no result.
        pollFor(30);
        assertNull(tv.ok);

        // Opening the login URL with the phone's ticket confirms the login for that phone's user.
        HttpURLConnection scan = (HttpURLConnection) new URL(qr[0].getLoginUrl() + "&ticket=" + phone.getTicket()).openConnection();
        assertEquals(200, scan.getResponseCode());
        // Polls every 100 ms until the next polling round answers, after which tv holds the
        // phone's user id.
        NetTestSupport.await(Duration.ofMillis(100), () -> tv.ok != null);
        assertEquals(phone.getUserid(), tv.ok.getUserid());
    }

    @Test
    public void loginHistoryIsFetchedOnLogoutAndReadBack() throws Exception {
        ResultMessage login = AccountTestSupport.login(activity, "13800000032");
        AccountTestSupport.finish(login);
        // Logging out sets off the fetch of the device's login history from the server.
        account.logout();
        List<IHHistoryUser>[] users = new List[1];
        // The fetch is repeated each round until the overseas list begins with the user who just
        // logged out.
        NetTestSupport.await(() -> {
            // this app (obtevex) keeps its history in the overseas list
            account.fetchDeviceHistoryUsers((mainland, overseas) -> users[0] = overseas);
            return users[0] != null && !users[0].isEmpty() && login.getUserid().equals(users[0].get(0).getUid());
        });
    }

    /** Lets the answers come and the main looper's clock run (the ticket polling waits 2 s a round). */
    private static void pollFor(int rounds) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 10 ms so the network thread can
        // answer.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
