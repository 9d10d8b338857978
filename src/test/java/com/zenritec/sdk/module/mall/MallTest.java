/*
 * The mall: once the launch screen is gone the mall fetches the server's banners (and their
 * images); banners and promotions come back, a second fetch without force asks the server nothing; the JS
 * mall module answers op/get_banners.
 */
package com.zenritec.sdk.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.module.mall.api.IHBannerInfo;
import com.zenritec.sdk.module.mall.api.IMallFetchPromotionInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PayApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Returns how many requests PayApi.CALLS has counted for a path. A path that was never
     * requested yields a fresh AtomicInteger, so the result is 0 rather than a
     * NullPointerException.
     */
    private static int asked(String path) {
        return PayApi.CALLS.getOrDefault(path, new AtomicInteger()).get();
    }

    @Test
    public void bannersAndPromotionsFetchedCachedAndAnsweredToThePage() throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        String server = StandInServer.start();
        // The server's banner and promotion data is keyed by app channel, so the channel must be
        // set before the maps are filled and before any fetch.
        IHCoreConfig.INSTANCE.setAppChannel("mallshop");
        // The banner image URLs point back at the same local server, so fetching the images goes
        // through it as well.
        PayApi.BANNERS.put("mallshop", JsonParser.parseString("[{\"name\":\"home\",\"banners\":[{\"bannerid\":\"b1\",\"name\":\"Spring sale\","
                + "\"horizontal_url\":\"" + server + "/mall/image/h1.png\",\"vertical_url\":\"" + server + "/mall/image/v1.png\","
                + "\"display_time\":3,\"show_frequency\":0}]}]"));
        PayApi.PROMOTIONS.put("mallshop", JsonParser.parseString("[{\"sku\":\"gogotown.vip\",\"text\":\"-20%\"}]"));
        // The launch-dismiss action is sent before the fetch, because the mall waits for the
        // launch screen to be gone.
        ZenriTecRouter.getInstance().notifyAction("ih_launch_dismiss_action");

        Map<String, List<IHBannerInfo>> banners = new HashMap<>();
        // ready[0] keeps the callback's isReady flag and ready[1] marks that the callback ran at
        // all. Keeping them apart lets the await end even when isReady is false.
        boolean[] ready = new boolean[2];
        IHMallComponent.getInstance().fetchBanners(true, (isReady, map) -> {
            ready[0] = isReady;
            banners.putAll(map);
            ready[1] = true;
        });
        NetTestSupport.await(() -> ready[1]);
        assertTrue(ready[0]);
        assertEquals(1, banners.get("home").size());
        // The request count after the forced fetch is the baseline; the unforced fetch that
        // follows must leave it unchanged.
        int bannerAsks = asked("/v1/get_mall");
        ready[1] = false;
        IHMallComponent.getInstance().fetchBanners(false, (isReady, map) -> ready[1] = isReady && map.containsKey("home"));
        // This is asserted with no await, so the unforced fetch is expected to call back before it
        // returns, from what the forced fetch stored.
        assertTrue(ready[1]);
        assertEquals(bannerAsks, asked("/v1/get_mall"));

        String[] promotions = new String[2];
        IMallFetchPromotionInterface keep = new IMallFetchPromotionInterface() {
            @Override
            public void onSuccess(String result) {
                // The first answer goes to slot 0 and the second to slot 1, so the forced and the
                // unforced results can be compared.
                promotions[promotions[0] == null ? 0 : 1] = result;
            }

            @Override
            public void onFail(int code, String message) {
                // A failure also fills slot 0, so the first await still ends and the contains
                // assertion shows the failure text as its message.
                promotions[0] = "fail " + code;
            }
        };
        IHMallComponent.getInstance().fetchMallPromotionForceLoad(true, keep);
        NetTestSupport.await(() -> promotions[0] != null);
        assertTrue(promotions[0], promotions[0].contains("gogotown.vip"));
        int promotionAsks = asked("/v1/get_mall_sku");
        IHMallComponent.getInstance().fetchMallPromotionForceLoad(false, keep);
        NetTestSupport.await(() -> promotions[1] != null);
        assertEquals(promotions[0], promotions[1]);
        assertEquals(promotionAsks, asked("/v1/get_mall_sku"));

        WebView page = new WebView(activity);
        activity.setContentView(page);
        IHWebViewJSBridge.attachWebView(activity, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        // The answer comes back as a call to the named function, "onAnswer", evaluated in the
        // page.
        bridge.openURL("zenritec://bridge?action=op/get_banners&force_load=1", 0, "onAnswer");
        NetTestSupport.await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The code cuts off the "javascript:onAnswer(" prefix and the closing ")" to keep only the
        // JSON argument, then reads its data object.
        JSONObject data = new JSONObject(js.substring("javascript:onAnswer(".length(), js.length() - 1)).getJSONObject("data");
        assertEquals("ok", data.getString("error_msg"));
        assertEquals("Spring sale", data.getJSONObject("banners").getJSONArray("home").getJSONObject(0).getString("name"));
        assertEquals(bannerAsks + 1, asked("/v1/get_mall")); // force_load=1 asks again
    }

    @Test
    public void aForcedFetchWithNoBannersStillAnswers() throws Exception {
        AccountTestSupport.start();
        StandInServer.start();
        IHCoreConfig.INSTANCE.setAppChannel("nomall"); // the server holds no banners for it

        Map<String, List<IHBannerInfo>> banners = new HashMap<>();
        boolean[] ready = new boolean[2];
        // With no banners on the server, the forced fetch still calls back, with isReady false and
        // an empty map.
        IHMallComponent.getInstance().fetchBanners(true, (isReady, map) -> {
            ready[0] = isReady;
            banners.putAll(map);
            ready[1] = true;
        });
        NetTestSupport.await(() -> ready[1]);
        assertFalse(ready[0]);
        assertTrue(banners.isEmpty());
    }
}
