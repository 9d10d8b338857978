/*
 * QR pay (the pay URL for the caller to draw, polled every 5 s and unpaid; else the QR
 * dialog showing the code, closed unpaid) and order-status checks (one check, the check loop started, stopped, all stopped).
 */
package com.zenritec.sdk.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.pollingstatus.PollingPayStatusUtil;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPayStatusCallback;
import com.zenritec.sdk.lib.pay.pollingstatus.ZenriTecPollingPayUrlCallback;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PayApi;

@RunWith(RobolectricTestRunner.class)
public class QrPayTest {
    /**
     * The tests reach one component instance through getInstance, so they stop any QR polling and
     * check loops they start on it, through cancelQRPayPolling, stopCheckPayStateLoop and
     * stopCheckAllPayStates.
     */
    private final IHPayComponent pay = IHPayComponent.getInstance();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = PayTestSupport.loggedIn("13800000702");
        // The channel is set again before every test because IHCoreConfig.INSTANCE is one shared
        // object, and other tests change it: LibrariesTest sets "google" and then "".
        IHCoreConfig.INSTANCE.setAppChannel("obtevex");
    }

    private static PayEneity order(String orderId) {
        PayEneity entity = new PayEneity("gogotown.vip", "VIP", "VIP month", 1, orderId, "600");
        // The safe info is built from the order id, so order("GT0702") carries "E|GT0702".
        entity.setSafeInfo("E|" + orderId);
        return entity;
    }

    private static int asked() {
        return PayApi.CALLS.getOrDefault("/v1/query_pay_status", new AtomicInteger()).get();
    }

    /** The main clock moves on while waiting, so delayed rounds run. */
    private static boolean later(boolean done) {
        // Each wait round moves the main looper's clock by 100 ms, so that rounds posted with a
        // delay get to run. The argument is worked out before this idle, so the value returned is
        // the one seen before the clock moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return done;
    }

    @Test
    public void payUrlComesBackAndPollingFindsItUnpaid() throws Exception {
        // Single-slot arrays let the anonymous callback store what it gets while the test's locals
        // stay effectively final.
        String[] url = new String[1];
        long[] expires = new long[1];
        PayTestSupport.Paid paid = new PayTestSupport.Paid();
        pay.payWithQRChannel(activity, "wxqr", order("GT0702"), ProductType.CONSUMABLE, new ZenriTecPollingPayUrlCallback() {
            @Override
            public void onSuccess(String payUrl, long payExpireTs) {
                url[0] = payUrl;
                expires[0] = payExpireTs;
            }

            @Override
            public void onFailure(FailMessage failMessage) {
            }
        }, paid, null);
        NetTestSupport.await(() -> url[0] != null);
        assertTrue(url[0].contains("order_id=GT0702"));
        // The expiry is in seconds, so it is compared with the current milliseconds divided by
        // 1000, and it has to lie in the future.
        assertTrue(expires[0] > System.currentTimeMillis() / 1000);
        int before = asked();
        // The count is taken only after the URL came back. Waiting for more than before + 1 needs
        // at least two more status queries, so one check alone does not pass this wait.
        NetTestSupport.await(() -> later(asked() > before + 1));
        // Polling is cancelled before the asserts so that it doesn't keep querying the server in
        // later tests.
        pay.cancelQRPayPolling();
        assertFalse(paid.done());
        // The server still holds the order as status 0, which is why polling never calls paid.
        assertEquals(0, PayApi.ORDERS.get("GT0702").status);
    }

    @Test
    public void pollingThatRunsOutOfTimeReportsTheTimeout() throws Exception {
        String[] url = new String[1];
        pay.payWithQRChannel(activity, "wxqr", order("GT0710"), ProductType.CONSUMABLE, new ZenriTecPollingPayUrlCallback() {
            @Override
            public void onSuccess(String payUrl, long payExpireTs) {
                url[0] = payUrl;
            }

            @Override
            public void onFailure(FailMessage failMessage) {
            }
        }, new PayTestSupport.Paid(), null);
        NetTestSupport.await(() -> url[0] != null);
        FailMessage[] fail = new FailMessage[1];
        // The expiry is six units past the server time, and the clock is then moved seven seconds,
        // one past it.
        pay.manualStartQRPayPoll("GT0710", TimeUtils.getCurrentServerTime() + 6, new ZenriTecPayStatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                fail[0] = failMessage;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        NetTestSupport.await(() -> fail[0] != null);
        // 200202 is the code the timeout is reported with, and the poller's flag is cleared by the
        // time the callback ran.
        assertEquals(200202, fail[0].getCode());
        assertFalse(PollingPayStatusUtil.INSTANCE.isPolling());
    }

    @Test
    public void qrDialogShowsTheCodeAndClosingReportsNotPaid() throws Exception {
        Bitmap[] shown = new Bitmap[1];
        // looked at and closed as soon as it shows: the loading spinner's frames would move the clock to the code's expiry
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                View view = f.requireView();
                // The QR image is read as the dialog resumes, before closing it can take it away.
                shown[0] = ((BitmapDrawable) ((ImageView) view.findViewById(com.zenritec.sdk.lib.pay.R.id.iv_qr)).getDrawable()).getBitmap();
                view.findViewById(com.zenritec.sdk.lib.pay.R.id.btn_close).performClick();
            }
        }, false);
        PayTestSupport.Paid paid = new PayTestSupport.Paid();
        pay.payWithChannel(activity, "wxqr", order("GT0708"), ProductType.CONSUMABLE, paid);
        // Closing the dialog unpaid reaches the pay callback as code 200100, and await only
        // returns once that has happened.
        assertEquals(200100, paid.await().fail.getCode());
        assertEquals(500, shown[0].getWidth());
        // idle runs the dismissal that was posted after the click, so the check below sees the
        // dialog state after closing.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void statusChecksAndTheCheckLoopReportUnpaid() throws Exception {
        PayTestSupport.Paid prepared = new PayTestSupport.Paid();
        // No URL callback is given, so the test waits for the order to show up on the server
        // instead.
        pay.payWithQRChannel(activity, "wxqr", order("GT0704"), ProductType.CONSUMABLE, null, prepared, null);
        NetTestSupport.await(() -> PayApi.ORDERS.containsKey("GT0704"));
        PayTestSupport.Paid check = new PayTestSupport.Paid();
        pay.checkPayState("GT0704", check);
        // A known but unpaid order fails with -1 and a message that carries its status, 0, whereas
        // an unknown id gets 104.
        assertEquals(-1, check.await().fail.getCode());
        assertEquals("pay failure, pay status is 0", check.fail.getMessage());
        PayTestSupport.Paid unknown = new PayTestSupport.Paid();
        pay.checkPayState("NO-SUCH-ORDER", unknown);
        assertEquals(104, unknown.await().fail.getCode());

        PayTestSupport.Paid loop = new PayTestSupport.Paid();
        int before = asked();
        pay.startCheckPayStateLoop("GT0704", 1, TimeUnit.SECONDS, loop);
        // Both loops report to the same callback, one second apart each, so four queries mean both
        // loops ran.
        pay.startCheckPayStateLoop("GT0703", 1, TimeUnit.SECONDS, loop);
        NetTestSupport.await(() -> later(asked() >= before + 4));
        pay.stopCheckPayStateLoop("GT0704");
        int one = asked();
        // After GT0704's loop is stopped, two more queries still come, and these can only come
        // from the GT0703 loop.
        NetTestSupport.await(() -> later(asked() >= one + 2));
        pay.stopCheckAllPayStates();
        // settle lets requests already in flight finish before the count is taken, so a late
        // answer can't raise it after stopped is read.
        NetTestSupport.settle();
        int stopped = asked();
        // Three seconds would cover about three more rounds per loop, so an unchanged count shows
        // that both loops stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NetTestSupport.settle();
        assertEquals(stopped, asked());
        assertFalse(loop.done());
    }
}
