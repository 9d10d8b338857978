/*
 * The JS account module: a web page asks for the app info, the utoken and the access token
 * of the logged-in account through the JS bridge and gets them back; it sends a bind code and binds a mobile.
 */
package com.zenritec.sdk.lib.account.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test logs in through AccountTestSupport, puts a WebView in the activity, attaches the JS
 * bridge to it, and then drives the bridge directly instead of loading a page.
 */
@RunWith(RobolectricTestRunner.class)
public class IHWebKitAccountModuleTest {

    @Test
    public void pageGetsAppInfoUTokenAndAccessToken() throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        ResultMessage login = AccountTestSupport.login(activity, "13800000041");
        String utoken = AccountTestSupport.finish(login);
        WebView page = new WebView(activity);
        activity.setContentView(page);
        IHWebViewJSBridge.attachWebView(activity, page);
        // Robolectric's shadow hands back the object attachWebView registered under JSBridgeName,
        // so the calls below reach the same bridge a page script would reach.
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);

        // Every answer is a JSON object whose "data" holds the payload, and get_utoken must give
        // back the utoken that finish returned.
        assertEquals(utoken, call(bridge, page, "get_utoken").getJSONObject("data").getString("utoken"));
        assertEquals(login.getUserid(), call(bridge, page, "get_appinfo").getJSONObject("data").getString("rawuid"));
        // force_refresh=1 asks for a newly fetched token, and the next assertion shows the
        // component keeps that token as its current app access token.
        String token = call(bridge, page, "get_accesstoken&force_refresh=1").getJSONObject("data").getString("accessToken");
        assertEquals(IHAccountComponent.getInstance().peekAppAccessToken(), token);
        assertFalse(token.isEmpty());
    }

    /** Binding a mobile is for third-party accounts: an email account's channel has no module in this app. */
    @Test
    public void pageSendsTheBindCodeAndTheBindEndsInTheChannelsAnswer() throws Exception {
        FragmentActivity activity = AccountTestSupport.start();
        AccountTestSupport.Result signup = new AccountTestSupport.Result();
        IHAccountComponent.getInstance().quickSignupWithEmail("dan@mail.example", "danpass12", signup);
        // The signup's success message is what finish completes, so the account logged in here is
        // the email account.
        AccountTestSupport.finish(signup.await().ok);
        WebView page = new WebView(activity);
        activity.setContentView(page);
        IHWebViewJSBridge.attachWebView(activity, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);

        // Sending the bind code for the mobile answers code 0.
        assertEquals(0, call(bridge, page, "send_bind_sms_with_mobile&mobile=13800000042").getInt("code"));
        // The bind below uses the code really sent to this mobile, so it gets past the code check
        // and reaches the channel.
        String sms = AccountTestSupport.sentCode("13800000042");
        assertEquals(200002, call(bridge, page, "bind_mobile_with_sms&mobile=13800000042&sms=" + sms).getInt("code"));
        // The same action without the sms parameter answers a different code, 102.
        assertEquals(102, call(bridge, page, "bind_mobile_with_sms&mobile=13800000042").getInt("code"));
    }

    /**
     * Remembers the last script the page evaluated, opens the bridge URL, and waits until a
     * different script shows up. It then takes the JSON out of the callback call, e.g.
     * "javascript:onAnswer({"code":0})" loses its 20-character prefix and the final ")" and leaves
     * {"code":0}.
     */
    private static JSONObject call(IHWebViewJSBridge bridge, WebView page, String action) throws Exception {
        String before = shadowOf(page).getLastEvaluatedJavascript();
        // syn=1 and the callback name onAnswer go with the action; the answer comes back as a
        // javascript:onAnswer(...) call evaluated in the page.
        bridge.openURL("zenritec://bridge?action=" + action + "&syn=1", 0, "onAnswer");
        // NetTestSupport.await runs the main looper while it polls, which is where the bridge's
        // answer reaches the WebView.
        NetTestSupport.await(() -> {
            String js = shadowOf(page).getLastEvaluatedJavascript();
            return js != null && !js.equals(before);
        });
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(js.substring("javascript:onAnswer(".length(), js.length() - 1));
    }
}
