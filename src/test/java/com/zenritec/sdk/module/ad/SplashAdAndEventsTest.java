/*
 * The start's second stage: the splash ad (fetched from the server, cached with its
 * image, shown over the game till skipped or run out) and the activities page the JS show_event opens.
 * This app is an Obtevex one: the second stage fetches neither (the code skips both for Obtevex), so the
 * tests fetch the ads the way the ad component does and open the page from the bridge.
 */
package com.zenritec.sdk.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obtevex.gogotown.GameStart;
import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.account.utils.sp.AccountAppSP;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.ZenriTecNetClient;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.PicCacheUtil;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.module.ad.api.IHGetAdApi;
import com.zenritec.sdk.module.ad.bean.LaunchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdAndEventsTest {

    @Test
    public void splashAdIsFetchedCachedAndShownTillSkippedOrRunOut() throws Exception {
        NetTestSupport.start();
        MainActivity game = GameStart.game();
        LaunchBean bean = ZenriTecNetClient.getInstance().apiService(IHGetAdApi.class)
                .getAds(null, "android", 1080, 1920, "2.12.5").blockingFirst();
        assertTrue(StandInServer.GSON.toJson(bean), bean.isSuccess());
        ((IHADComponent) IHADComponent.getInstance()).downloadLaunchPic(bean);
        String image = FileUtils.createMd5FileName(bean.getResult().getData().get(0).getResource_url().getPortrait());
        NetTestSupport.await(() -> !android.text.TextUtils.isEmpty(PicCacheUtil.isExist(image)));

        List<Integer> closed = new ArrayList<>();
        // a first install's first start shows no ad; a later start (the first one's second stage stored the install) does
        assertFalse(IHADComponent.getInstance().showSplashView(game, closed::add));
        AccountAppSP.saveInstallData();
        assertTrue(IHADComponent.getInstance().showSplashView(game, closed::add));
        shadowOf(Looper.getMainLooper()).idle();
        game.getWindow().getDecorView().findViewById(R.id.ads_countdown_tv).performClick();
        assertEquals(List.of(1), closed);
        assertTrue(IHADComponent.getInstance().showSplashView(game, closed::add));
        NetTestSupport.await(() -> closed.size() == 2);
        assertEquals(List.of(1, 0), closed);
    }

    @Test
    public void pageOpensTheActivitiesWithShowEvent() throws Exception {
        NetTestSupport.start();
        MainActivity game = GameStart.throughLaunch();
        WebView page = new WebView(game);
        IHWebViewJSBridge.attachWebView(game, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        bridge.openURL("zenritec://bridge?action=show_event&syn=1", 0, "onAnswer");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.activity-host.example/h5/native/amazing_activity/index/?appid=" + NetTestSupport.APP_ID,
                opened.getStringExtra("ih_sdk_web_url"));
        assertFalse(com.zenritec.sdk.module.activitys.IHActivitysComponent.getInstance().hasNewEvent());
    }
}
