/*
 * Pay, as a web page of the SDK uses them through its JS bridge: the page asks the pay module
 * for products (pay/get_product_info) and pays with h5_pay: with one server channel the payment starts
 * at once, with more the e-commerce cashier lists the server's channels and starts the chosen one.
 */
package com.zenritec.sdk.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.pay.ecom.repo.EcommercePayRepo;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.thirdapi.map.IHRegister;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.PayApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    /**
     * The bridge URL asks for h5_pay for one unit of gogotown.box at a price of 300, the same
     * price setUp gives the server.
     */
    private static final String PAY = "zenritec://bridge?action=h5_pay&product_id=gogotown.box&product_name=Box"
            + "&product_desc=A%20box&price=300&quantity=1";
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = PayTestSupport.loggedIn("13800000706");
        // Orders left by earlier tests for this product are removed so the counts and the
        // findFirst below see only this test's order.
        PayApi.PRICES.put("gogotown.box", 300);
        PayApi.ORDERS.values().removeIf(o -> "gogotown.box".equals(o.productId));
    }

    /** The server's H5 pay channels, fetched as the start's second stage (after the launch screen) does. */
    private static void serverChannels(String... channelAndName) throws Exception {
        PayApi.PAY_CHANNELS.clear();
        for (int i = 0; i < channelAndName.length; i += 2) {
            PayApi.PAY_CHANNELS.add(Map.of("pay_channel", channelAndName[i], "pay_name", channelAndName[i + 1]));
        }
        IHSpStorage.getInstance("app_extra").removeValueForKey("h5_channels"); // an earlier test's
        new EcommercePayRepo().getPayChannels(); // as AccountHelp.delayInit does (once a run)
        NetTestSupport.await(() -> !IHSpStorage.getInstance("app_extra").getString("h5_channels").isEmpty());
    }

    /** An SDK web page, opened from the activity. */
    private AppCompatActivity page() throws Exception {
        return pageController().get();
    }

    /**
     * Robolectric only records the web page's start intent, so the activity class named in the
     * intent is built with that intent and taken through setup.
     */
    private ActivityController<? extends AppCompatActivity> pageController() throws Exception {
        IHWebKitComponent.getInstance().showWebView(activity, StandInServer.start() + "/h5/shop", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent).setup();
    }

    /** The page calls the bridge. */
    private static ShadowWebView call(AppCompatActivity page, String url) {
        ShadowWebView web = shadowOf((IHWebView) page.findViewById(com.zenritec.sdk.lib.webkit.R.id.zenritec_sdk_web_view));
        ((IHWebViewJSBridge) web.getJavascriptInterface(IHWebViewJSBridge.JSBridgeName)).openURL(url, 0, "onAnswer");
        return web;
    }

    /** The answer the page's callback gets (the main clock moves on while it waits). */
    private static JSONObject answer(ShadowWebView web) throws Exception {
        NetTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return web.getLastEvaluatedJavascript() != null;
        });
        String js = web.getLastEvaluatedJavascript();
        // Strips the leading "javascript:onAnswer(" and the trailing ")" so that only the JSON
        // argument is parsed.
        return new JSONObject(js.substring("javascript:onAnswer(".length(), js.length() - 1));
    }

    @Test
    public void pageGetsProductInfoAndH5PayWithOneChannelStartsItAtOnce() throws Exception {
        IHCoreConfig.INSTANCE.setAppChannel("google");
        IHRegister.register("google", "gp-app", "gp-key", "");
        // The store's price of 4990000 micros becomes price_in_cent 499 (4990000 / 10000) in the
        // page's answer.
        BillingClient.CATALOG.put("gogotown.gems", new ProductDetails("gogotown.gems", "inapp", "Gems", "A bag", "$4.99", 4990000, "USD"));
        IHPayComponent.getInstance().checkResource(activity);
        JSONObject products = answer(call(page(), "zenritec://bridge?action=pay/get_product_info&product_ids=%5B%22gogotown.gems%22%5D"));
        JSONObject gems = products.getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("gogotown.gems USD 499 $4.99", gems.getString("product_id") + " " + gems.getString("currency") + " "
                + gems.getLong("price_in_cent") + " " + gems.getString("price_string"));

        // With a single server channel, h5_pay starts that channel at once, with no cashier.
        serverChannels("alipay", "Alipay");
        JSONObject paid = answer(call(page(), PAY));
        // no Alipay module in this app: the code's "channel not supported", after the server made and prepared the order
        assertEquals("1 200002 gogotown.box", paid.getInt("err") + " " + paid.getInt("code") + " " + paid.getJSONObject("data").getString("product_id"));
        // Exactly one alipay order for the product exists, which shows the server made the order
        // before the channel was found unsupported.
        assertEquals(1, PayApi.ORDERS.values().stream().filter(o -> "alipay".equals(o.channel) && "gogotown.box".equals(o.productId)).count());
    }

    @Test
    public void cashierListsTheServersChannelsAndStartsTheChosenOne() throws Exception {
        serverChannels("weixin", "WeChat Pay", "alipay", "Alipay");
        AppCompatActivity page = page();
        // With two channels, the bridge call opens the cashier dialog (tag "h5pay") once the main
        // looper has run.
        ShadowWebView web = call(page, PAY);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment cashier = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("h5pay");
        RadioGroup channels = cashier.requireView().findViewById(R.id.rg_pay_channel);
        // The radio buttons appear in the order the server listed the channels.
        assertEquals("WeChat Pay, Alipay", ((RadioButton) channels.getChildAt(0)).getText() + ", " + ((RadioButton) channels.getChildAt(1)).getText());
        // Choosing the second button selects Alipay; pressing pay starts it, and the page's
        // callback gets err 1 with code 200002.
        channels.getChildAt(1).performClick();
        cashier.requireView().findViewById(R.id.btn_pay).performClick();
        JSONObject paid = answer(web);
        assertEquals("1 200002", paid.getInt("err") + " " + paid.getInt("code"));
        PayApi.Order order = PayApi.ORDERS.values().stream().filter(o -> "gogotown.box".equals(o.productId)).findFirst().get();
        // The order was made for the chosen channel at the page's local price of 300.
        assertEquals(List.of("alipay", "300"), List.of(order.channel, order.localPrice));
    }

    @Test
    public void aCashierThePageRestoresAfterARecreationCloses() throws Exception {
        serverChannels("weixin", "WeChat Pay", "alipay", "Alipay");
        ActivityController<? extends AppCompatActivity> page = pageController();
        call(page.get(), PAY);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("h5pay"));
        // After recreation the page has no cashier dialog, so the restored dialog was closed.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("h5pay"));
    }
}
