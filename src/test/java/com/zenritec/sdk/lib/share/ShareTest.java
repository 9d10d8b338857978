/*
 * Share: with no channel module a share gets no answer (the code drops it), a missing model is
 * refused with 200007; a channel module the app hands in through the router gets the page's share (JS
 * share module) and the mini-program URL handler's request.
 */
package com.zenritec.sdk.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.share.api.model.qq.TextImgShareQQ;
import com.zenritec.sdk.lib.share.api.model.wx.TextShareWx;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs shares through IHShareComponent on an activity from AccountTestSupport. A channel without a
 * module gets no callback, and a null model is refused with code 200007. Through the web page
 * bridge, a share URL and a mini-program URL reach the QQ and weixin modules in TestChannels. The
 * tests poll the static fields those modules fill.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Records the failure and a done flag; onSuccess only sets done.
     */
    static final class Answer implements ZenriTecCallback {
        FailMessage fail;
        boolean done;

        @Override
        public void onSuccess(ResultMessage result) {
            done = true;
        }

        @Override
        public void onFailure(FailMessage failMessage) {
            fail = failMessage;
            done = true;
        }
    }

    @Test
    public void noModuleNoAnswerMissingModelRefused() throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        Answer weixin = new Answer();
        // TestChannels registers no share module under "weixin", so the share gets no answer.
        IHShareComponent.getInstance().shareWithChannel(activity, "weixin", new TextShareWx("hello"), weixin);
        // Checked right away; the test does not wait for a late answer.
        assertFalse(weixin.done);
        Answer empty = new Answer();
        // A null share model for "QQ" fails at once with code 200007.
        IHShareComponent.getShareThirdPublicApi().share(activity, "QQ", null, empty);
        assertEquals(200007, empty.fail.getCode());
    }

    @Test
    public void pageShareAndMiniProgramReachTheChannelModule() throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        WebView page = new WebView(activity);
        // attachWebView installs the bridge on the page, and the Robolectric shadow returns it by
        // its JS name.
        IHWebViewJSBridge.attachWebView(activity, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        // type=3 with channel=10 is built into a TextImgShareQQ, as the cast below shows; the url
        // value arrives percent-decoded.
        bridge.openURL("zenritec://bridge?action=share&type=3&channel=10&title=Town&content=Come&url=https%3A%2F%2Fgame.example%2Fi", 0, "onAnswer");
        // Waits until the QQ module's share records the model.
        NetTestSupport.await(() -> TestChannels.lastShare != null);
        TextImgShareQQ share = (TextImgShareQQ) TestChannels.lastShare;
        assertEquals("Town", share.getTitle());
        assertEquals("https://game.example/i", share.getTargetUrl());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is installed before the mini-program request that follows.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // name, path and type from the URL are passed to openMiniProgram, and the path arrives
        // decoded.
        bridge.openURL("miniprogram://?name=gh_town&path=pages%2Findex&type=1", 0, "onAnswer");
        NetTestSupport.await(() -> TestChannels.lastMiniProgram != null);
        assertNotNull(TestChannels.lastMiniProgram);
        assertEquals("gh_town pages/index 1", TestChannels.lastMiniProgram);
    }
}
