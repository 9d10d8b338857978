/*
 * The JS bridge as a page uses it: window.zenritec.openURL(zenritec://...) reaches a registered module's
 * method with its parameters (read as the method declares them) and the answer comes back to the page's
 * callback; the error answers; and the URL handlers the SDK registers (web links, the app's own scheme,
 * other apps' schemes, launching another app).
 */
package com.zenritec.sdk.lib.webkit.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtevex.gogotown.GameStart;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.webkit.IHWebKitComponent;
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod;
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule;
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitParam;
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsBridgeCallback;
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler;
import com.zenritec.sdk.lib.webkit.jsbridge.exception.IHWebKitException;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigManager;
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exercises the JS bridge engine and IHSchemeDispatcher without a page activity. Each URL goes to
 * IHSchemeDispatcher.openURL with the callback name "cb", and the script the dispatcher hands back
 * is parsed into the JSON object the page's callback would receive. GreetModule is registered in
 * setUp, so its actions can be reached by name. Answers are kept in order as "err message"
 * strings, so each test checks its whole sequence at once.
 */
@RunWith(RobolectricTestRunner.class)
public class IHWebKitEngineTest {

    @WebKitModule(desc = "test page's module")
    public static class GreetModule {
        @WebKitJSMethod(action = "greet")
        public void greet(@WebKitParam("name") String name, @WebKitParam("times") int times, Context context,
                          IHWebKitCallbackHandler handler) {
            // With name=Ann and times=2 the text is "Ann!Ann!"; "page" names the activity the
            // bridge was attached to.
            handler.invokeSuccessCallback(Map.of("text", (name + "!").repeat(times), "page", context.getClass().getSimpleName()));
        }

        @WebKitJSMethod(action = "mix")
        public void mix(@WebKitParam("on") boolean on, @WebKitParam("n") int n, @WebKitParam("tags") List<String> tags,
                        @WebKitParam("opts") Map<String, Integer> opts, IHWebKitCallbackHandler handler) {
            // The message carries every decoded argument, so one string shows how each type was
            // read.
            handler.invokeCallback(0, 0, on + " " + n + " " + tags + " " + opts);
        }
    }

    private Activity game;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        game = GameStart.game();
        // Registering in setUp puts GreetModule in place before any URL in a test reaches the
        // engine.
        IHWebKitEngine.INSTANCE.registerModule(GreetModule.class); // the URL handlers come from the app's start
    }

    @Test
    public void pageCallReachesTheModuleAndTheAnswerComesBackToThePage() throws JSONException {
        WebView page = new WebView(game);
        game.setContentView(page);
        // Attaching registers an IHWebViewJSBridge on the WebView under
        // IHWebViewJSBridge.JSBridgeName, which is where the page would call it.
        IHWebViewJSBridge.attachWebView(game, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        bridge.openURL("zenritec://bridge?action=greet&name=Ann&times=2&syn=7", 0, "onGreet");
        // The answer is evaluated on the main looper, so the looper is idled before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = answerTo("onGreet", shadowOf(page).getLastEvaluatedJavascript());
        // syn=7 is not a parameter of greet, yet it comes back unchanged in the answer, together
        // with the action and err 0.
        assertEquals("greet 7 0 Ann!Ann! MainActivity", answer.getString("action") + " " + answer.getString("syn") + " "
                + answer.getInt("err") + " " + answer.getJSONObject("data").getString("text") + " " + answer.getJSONObject("data").getString("page"));
    }

    @Test
    public void parametersAreReadAsTheMethodDeclaresThemAndBadValuesGetDefaults() {
        // The list and the map are passed as URL-encoded JSON, so ["a","b"] arrives as [a, b] and
        // {"x":1} as {x=1}.
        call("zenritec://bridge?action=mix&on=true&n=12&tags=%5B%22a%22%2C%22b%22%5D&opts=%7B%22x%22%3A1%7D");
        // Missing or unparsable values do not fail the call: on falls back to false, n to -1, and
        // the list and the map to empty.
        call("zenritec://bridge?action=mix&n=twelve&tags=nope&opts=nope");
        assertEquals(List.of("0 true 12 [a, b] {x=1}", "0 false -1 [] {}"), answers);
    }

    @Test
    public void unknownEmptyAndMissingActionsGetOneErrorAnswerEach() {
        // An action that no module declares gets err -1, with the whole URL named as invalid
        // format.
        call("zenritec://bridge?action=fly");
        // A bridge URL without an action gets err 1 instead.
        call("zenritec://bridge?name=Ann");
        call(""); // no URL: nothing to answer the page with
        assertEquals(List.of("-1 zenritec://bridge?action=fly is invalid format", "1 js bridge: action is empty!!!", ""), answers);
        // String.class carries no @WebKitModule and is refused with IHWebKitException.
        assertThrows(IHWebKitException.class, () -> IHWebKitEngine.INSTANCE.registerModule(String.class));
    }

    @Test
    public void otherAppsSchemesOpenThatAppOrAnswerThatItIsMissing() {
        // With no activity that handles the scheme, the call answers err 1 and starts nothing.
        call("weixin://dl/business");
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // Once the package manager resolves a view intent for this scheme, the same call starts it
        // with the URL as data.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business")), wechat);
        call("weixin://dl/business");
        assertEquals("weixin://dl/business", shadowOf(game).getNextStartedActivity().getDataString());

        // A scheme named like a package is checked against the installed packages first.
        call("com.hongen.other://");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.hongen.other";
        shadowOf(game.getPackageManager()).installPackage(other);
        call("com.hongen.other://");
        // This start is made from the application context, so it is read from the application's
        // shadow, not the game's.
        assertEquals("com.hongen.other://", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(List.of("1 queryIntentActivities is empty", "0 success", "1 com.hongen.other is not install", "0 success"), answers);
    }

    @Test
    public void webLinksOpenAPageAndTheAppsOwnSchemeForwardsItsNestedCall() {
        // An https link opens the normal portrait page activity, and its URL gets the tracking
        // parameters, starting with l_a.
        call("https://game.example/events");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(IHNormalPortraitWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(IHWebViewConfigManager.WEB_PARAM_URL).startsWith("https://game.example/events?l_a="));

        List<String> scripts = new ArrayList<>();
        // The app's own scheme with a scheme parameter unwraps the encoded bridge URL and runs it
        // as if the page had called it directly.
        IHSchemeDispatcher.openURL(game, game.getPackageName() + "://open?scheme="
                + Uri.encode("zenritec://bridge?action=greet&name=Bo&times=1"), 0, "cb", null, scripts::add);
        assertTrue(scripts.get(0), scripts.get(0).contains("Bo!"));
        List<String> handed = new ArrayList<>();
        // Other URLs in the app's own scheme go unchanged to the host's IHJsBridgeCallback.
        IHWebKitComponent.getInstance().setJsBridgeCallback(new IHJsBridgeCallback() {
            public void handleUrlCallback(String url, IHWebKitCallbackHandler handler) { handed.add(url); }
            public void webViewOnClose() { }
        });
        call(game.getPackageName() + "://open?page=shop");
        assertEquals(List.of(game.getPackageName() + "://open?page=shop"), handed);
        assertEquals(List.of("0 success"), answers); // the link answers; the host answers its own URLs
    }

    private void call(String url) {
        // An empty script means the dispatcher had nothing to answer; it is recorded as "" so that
        // the call still takes its place in the list.
        IHSchemeDispatcher.openURL(game, url, 0, "cb", null, js -> {
            JSONObject answer = js.isEmpty() ? null : answerTo("cb", js);
            answers.add(answer == null ? "" : answer.optInt("err") + " " + answer.optString("message"));
        });
    }

    /** The argument of the page's callback, as the page's script gets it. */
    private static JSONObject answerTo(String callback, String js) {
        // The page's callback gets a single JSON object argument, so the script must read exactly
        // javascript:name({...}).
        assertTrue(js, js.startsWith("javascript:" + callback + "({") && js.endsWith("})"));
        try {
            // Strips "javascript:name(" and the final ")", which leaves the object text.
            return new JSONObject(js.substring(("javascript:" + callback + "(").length(), js.length() - 1));
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }
}
