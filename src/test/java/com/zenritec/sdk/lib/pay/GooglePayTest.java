/*
 * The Google channel (iab) with the store's stand-in: product details, the order prepared on the
 * stand-in server, the purchase flow that ends cancelled (unpaid); resume finds no purchase; a missing
 * argument fails with 102.
 */
package com.zenritec.sdk.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.pay.api.callback.ZenriTecQuerySkuCallback;
import com.zenritec.sdk.lib.pay.api.model.PayEneity;
import com.zenritec.sdk.lib.pay.api.model.ProductType;
import com.zenritec.sdk.lib.pay.api.model.ResumePurchaseResult;
import com.zenritec.sdk.lib.pay.api.model.SkuDetails;
import com.zenritec.sdk.lib.thirdapi.map.IHRegister;
import com.zenritec.sdk.lib.utils.IHCoreConfig;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PayApi;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * The product ID is both the catalog entry the store returns and the product the order is made
     * for.
     */
    private static final String GEMS = "gogotown.cons.gems100";
    private final IHPayComponent pay = IHPayComponent.getInstance();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // loggedIn supplies a logged-in session for this phone number and the activity the pay
        // calls run on.
        activity = PayTestSupport.loggedIn("13800000701");
        // a Google build: its app channel, the channel key AccountHelp.registerChannels gives, the store's product
        IHCoreConfig.INSTANCE.setAppChannel("google");
        IHRegister.register("google", "gp-app", "gp-key", "");
        // The price is given in micros: 990000 is 0.99 USD, matching "$0.99".
        BillingClient.CATALOG.put(GEMS, new ProductDetails(GEMS, "inapp", "100 gems", "A bag of gems", "$0.99", 990000, "USD"));
        // the SDK's start readies the app channel's pay component; the store connects
        pay.checkResource(activity);
        // The store connects through callbacks posted to the main looper; idling it runs them so
        // the billing client is ready before any test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productDetailsThenPayEndsCancelledUnpaidAndResumeFindsNone() throws Exception {
        List<SkuDetails> found = new ArrayList<>();
        boolean[] answered = new boolean[1];
        pay.querySkuDetails(activity, new ArrayList<>(Collections.singletonList(GEMS)), ProductType.CONSUMABLE, new ZenriTecQuerySkuCallback() {
            @Override
            public void onResult(List<SkuDetails> list) {
                found.addAll(list);
                answered[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                answered[0] = true;
            }
        });
        NetTestSupport.await(() -> answered[0]);
        assertEquals("100 gems", found.get(0).getTitle());

        PayTestSupport.Paid paid = new PayTestSupport.Paid();
        // The entity's order ID GT0701 lets the server's order be looked up afterwards; the
        // purchase flow ends cancelled, so the callback gets code 200100 and no success.
        pay.payWithChannel(activity, "iab", new PayEneity(GEMS, "gems", "gems", 1, "GT0701", "99"), ProductType.CONSUMABLE, paid);
        assertEquals(200100, paid.await().fail.getCode());
        assertNull(paid.ok);
        // The server has recorded the order under the iab channel with status 0, because no
        // payment completed.
        PayApi.Order order = PayApi.ORDERS.get("GT0701");
        assertEquals("iab", order.channel);
        assertEquals(0, order.status);

        ResumePurchaseResult[] resumed = new ResumePurchaseResult[1];
        // Resuming by product ID finds no purchase and answers with code -1.
        pay.resumePurchaseById(activity, GEMS, r -> resumed[0] = r);
        NetTestSupport.await(() -> resumed[0] != null);
        assertEquals(-1, resumed[0].getCode());
    }

    @Test
    public void missingArgumentsFailWith102() throws Exception {
        PayTestSupport.Paid noEntity = new PayTestSupport.Paid();
        // A null entity is rejected at once with 102, before any request; no await is needed.
        pay.payWithChannel(activity, "iab", null, ProductType.CONSUMABLE, noEntity);
        assertEquals(102, noEntity.fail.getCode());
        PayTestSupport.Paid noType = new PayTestSupport.Paid();
        // An empty channel also fails with 102; done() confirms the callback has already run.
        pay.payWithChannel(activity, "", new PayEneity(GEMS, "gems", "gems", 1, "", "99"), ProductType.CONSUMABLE, noType);
        assertTrue(noType.done());
        assertEquals(102, noType.fail.getCode());
    }
}
