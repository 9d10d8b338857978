/*
 * The web pay routes (Payssion, Stripe, WeChat H5) open their page with the URL the stand-in
 * server gave; leaving the page without paying reports not paid.
 */
package com.zenritec.sdk.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.utils.PayErrorCode;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = PayTestSupport.loggedIn("13800000705");
        // The channel is set in every setUp because IHCoreConfig.INSTANCE is shared with tests
        // that change it.
        IHCoreConfig.INSTANCE.setAppChannel("obtevex");
    }

    /** Pays through a web route and opens the page it starts; returns the page's controller. */
    private ActivityController<? extends Activity> open(String channel, String orderId, PayTestSupport.Paid paid) throws Exception {
        // open runs three times in one test, and each pay has to count as a first click, whereas
        // loggedIn resets the click time only once.
        IHViewUtils.reSetLastClickTime();
        IHPayComponent.getInstance().payWithChannel(activity, channel,
                new PayEneity("gogotown.coins", "Coins", "1000 coins", 1, orderId, "199"), ProductType.CONSUMABLE, paid);
        // The wait also ends when paid is done, so a route that fails early does not hang, and its
        // FailMessage becomes the assert message below.
        NetTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null || paid.done());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(String.valueOf(paid.fail), started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, started).setup();
        // All three routes are looked up by the same WebView id, wv_wx_h5pay.
        WebView web = controller.get().findViewById(com.zenritec.sdk.lib.pay.R.id.wv_wx_h5pay);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // For channel "stripe" and order "GT0706", the URL has to hold
        // "/pay/page/stripe?order_id=GT0706".
        assertTrue(loaded, loaded.startsWith("http://") && loaded.contains("/pay/page/" + channel + "?order_id=" + orderId));
        return controller;
    }

    @Test
    public void webPagesOpenWithTheServersUrlAndLeavingThemReportsNotPaid() throws Exception {
        PayTestSupport.Paid payssion = new PayTestSupport.Paid();
        // Pausing, stopping and destroying the page stands for leaving it, and this reports
        // PayCancel.
        open("payssion", "GT0705", payssion).pause().stop().destroy();
        assertEquals(PayErrorCode.PayCode.PayCancel, payssion.await().fail.getCode());

        PayTestSupport.Paid stripe = new PayTestSupport.Paid();
        open("stripe", "GT0706", stripe).pause().stop().destroy();
        assertEquals(PayErrorCode.PayCode.PayCancel, stripe.await().fail.getCode());

        PayTestSupport.Paid wxh5 = new PayTestSupport.Paid();
        Activity page = open("wxh5", "GT0707", wxh5).get();
        // back from the WeChat app: the page asks the server once
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(page, 0, Activity.RESULT_CANCELED, null);
        // After the single server check, the unpaid order reports -1.
        assertEquals(-1, wxh5.await().fail.getCode());
    }
}
