/*
 * H5 pages through IHWebKitComponent as the app's start sets it up: the web-view activity the config picks,
 * its title bar, back/close with the page's veto, hide all; the fragment and overlay forms; data pushed into the page;
 * preload.
 */
package com.zenritec.sdk.lib.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtevex.gogotown.GameStart;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.webkit.constant.IHWebKitErrorCode;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig;
import com.zenritec.sdk.lib.webkit.preload.WebViewPool;
import com.zenritec.sdk.lib.webkit.ui.IHWebView;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback;
import com.zenritec.sdk.lib.webkit.ui.fragment.IHWebViewFragment;
import com.zenritec.sdk.lib.webkit.ui.fragment.IWebViewFragmentCallback;
import com.zenritec.sdk.lib.webkit.ui.page.IHBaseWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatLandScapeWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHFloatPortraitWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitTransparentWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig;
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHFloatWebViewTitleBar;
import com.zenritec.sdk.lib.webkit.ui.titlebar.impl.IHNormalWebViewTitleBar;
import com.zenritec.sdk.lib.widget.manage.IHActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Drives the SDK's H5 component from a started game activity under Robolectric. It checks which
 * page activity each show call starts and how the page answers the back, close and data-push
 * scripts the component evaluates. Each test takes the started intent with opened(), which builds
 * that activity and idles the main looper so its posted work runs. answer() then plays the page's
 * part by returning a value to the last evaluated script. Both callbacks write into one events
 * list, so assertions read it by position, and a test removes entries to keep later indexes
 * simple.
 */
@RunWith(RobolectricTestRunner.class)
public class IHWebKitComponentTest {

    /**
     * Shared record of both callbacks in call order; each error is stored as "code message", such
     * as "-1 url is empty".
     */
    private final List<String> events = new ArrayList<>();
    private final IWebViewFragmentCallback callback = new IWebViewFragmentCallback() {
        public void onStart() { events.add("start"); }
        public void onFinish(String url) { events.add("finish"); }
        public void onError(String url, int code, String message) { events.add(code + " " + message); }
        public void onClose() { events.add("close"); }
    };
    private final IHSendDataToWebViewCallback sent = new IHSendDataToWebViewCallback() {
        public void onSuccess() { events.add("sent"); }
        public void onError(Integer code, String message) { events.add(code + " " + message); }
    };
    private Activity game;
    private String page;

    @Before
    public void setUp() throws Exception {
        // StandInServer.start() returns the local server's base address, so every page the tests
        // open is a real URL under /h5/events.
        page = StandInServer.start() + "/h5/events";
        game = GameStart.game();
        IHActivityManager.getInstance().finishAllActivity(); // no page of an earlier test stays on top
    }

    @Test
    public void showWebViewOpensThePageOfTheConfigWhichClosesOnBackAndCloseUnlessThePageVetoes() {
        IHWebViewConfig config = new IHWebViewConfig.Builder().setTitleBarConfig(
                new IHWebViewTitleBarConfig.Builder().navBarTitle("Events").build()).build();
        IHWebKitComponent.getInstance().showWebView(game, page, config, callback);
        // A config that sets only a title bar, with no orientation or translucency, leads to the
        // normal portrait activity.
        ActivityController<?> normal = opened(IHNormalPortraitWebViewActivity.class);
        // The title bar view is the first child of the top title bar frame, not the frame itself.
        IHNormalWebViewTitleBar bar = (IHNormalWebViewTitleBar) ((FrameLayout) normal.get().findViewById(R.id.zenritec_top_title_bar)).getChildAt(0);
        assertEquals("Events", bar.getTitleView().getText().toString());
        String loaded = shadowOf(webView(normal.get())).getLastLoadedUrl();
        // The component does not load the bare URL: tracking parameters are appended to its query,
        // starting with l_a and including s_appid.
        assertTrue(loaded, loaded.startsWith(page + "?l_a=") && loaded.contains("&s_appid="));

        // Back does not finish at once; it evaluates handleWebviewBack() and waits for the page's
        // answer.
        normal.get().onBackPressed();
        // An answer of "1" is the page's veto, so the activity keeps running.
        answer(normal.get(), "javascript:handleWebviewBack()", "1");
        assertFalse(normal.get().isFinishing());
        bar.getFinishView().performClick();
        // An answer of "null" carries no veto, so close goes ahead and the activity finishes.
        answer(normal.get(), "javascript:handleCloseWindow()", "null");
        assertTrue(normal.get().isFinishing());
        normal.pause().stop().destroy();
        // By the time the activity is destroyed, onClose is the only call that has reached the
        // callback.
        assertEquals(List.of("close"), events);

        // Orientation 0 leads to the landscape activity, and a null callback is accepted.
        IHWebKitComponent.getInstance().showWebView(game, page, new IHWebViewConfig.Builder().setOrientation(0).build(), null);
        ActivityController<?> landscape = opened(IHNormalLandScapeWebViewActivity.class);
        landscape.get().onBackPressed();
        // With no veto the back press finishes the page.
        answer(landscape.get(), "javascript:handleWebviewBack()", "null");
        assertTrue(landscape.get().isFinishing());

        // a title bar without the progress view keeps it hidden while the page loads
        IHWebKitComponent.getInstance().showWebView(game, page, new IHWebViewConfig.Builder().setTitleBarConfig(
                new IHWebViewTitleBarConfig.Builder().showWebProgressView(false).build()).build(), null);
        Activity quiet = opened(IHNormalPortraitWebViewActivity.class).get();
        // Reporting 30 percent progress would show the progress bar if the title bar had it
        // enabled.
        shadowOf(webView(quiet)).getWebChromeClient().onProgressChanged(webView(quiet), 30);
        assertEquals(View.GONE, quiet.findViewById(R.id.zenritec_sdk_web_view_progress_bar).getVisibility());

        // An empty URL is refused before any activity is started, and the error goes to the
        // callback.
        IHWebKitComponent.getInstance().showWebView(game, "", config, callback);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The index is 1 because the first entry is the "close" left by the first page.
        assertEquals("-1 url is empty", events.get(1));
    }

    @Test
    public void floatingAndTranslucentPagesAndHideAll() {
        // "S2" is passed as the scene; with no orientation given, the floating form opens in
        // portrait.
        IHWebKitComponent.getInstance().showFloatingWebView(game, page, "S2");
        Activity portrait = opened(IHFloatPortraitWebViewActivity.class).get();
        // The floating activities put an IHFloatWebViewTitleBar into zenritec_up_title_bar rather
        // than into the normal top bar.
        assertTrue(((FrameLayout) portrait.findViewById(R.id.zenritec_up_title_bar)).getChildAt(0) instanceof IHFloatWebViewTitleBar);
        IHWebKitComponent.getInstance().showFloatingWebView(game, page, "S2", Configuration.ORIENTATION_LANDSCAPE, null);
        Activity landscape = opened(IHFloatLandScapeWebViewActivity.class).get();
        // isTranslucent(true) picks the transparent portrait activity over the normal one.
        IHWebKitComponent.getInstance().showWebView(game, page, new IHWebViewConfig.Builder().isTranslucent(true).build(), null);
        Activity translucent = opened(IHNormalPortraitTransparentWebViewActivity.class).get();

        // Without an argument, hideWebView finishes all three open page activities at once.
        IHWebKitComponent.getInstance().hideWebView();
        assertTrue(portrait.isFinishing() && landscape.isFinishing() && translucent.isFinishing());
    }

    @Test
    public void fragmentAndPositionedOverlayOverAPage() throws Exception {
        // This form passes no config, so it opens the normal portrait page, which then hosts the
        // fragment.
        IHWebKitComponent.getInstance().showWebView(game, page, null);
        IHBaseWebViewActivity host = (IHBaseWebViewActivity) opened(IHNormalPortraitWebViewActivity.class).get();
        IHWebViewFragment fragment = IHWebKitComponent.getInstance().addWebViewFragment(host, page,
                new IHWebViewConfig.Builder().build(), callback);
        // The fragment transaction is committed on the main looper, so the looper must be idled
        // before isAdded() can be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded());
        assertTrue(shadowOf((IHWebView) fragment.requireView().findViewById(R.id.zenritec_sdk_web_view)).getLastLoadedUrl().startsWith(page));
        // Only onStart has reached the fragment's callback at this point.
        assertEquals(List.of("start"), events);
        IHWebKitComponent.getInstance().removeAllWebViewFragment(host);
        // Removal also goes through a fragment transaction, hence another idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());

        // The four numbers are the left and top margins, then the width and height.
        IHWebView overlay = IHWebKitComponent.getInstance().addWebView(host, 10, 20, 300, 400);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlay.getLayoutParams();
        // The overlay is added straight into the window's decor view, above the activity's
        // content.
        assertSame(host.getWindow().getDecorView(), overlay.getParent());
        assertEquals(List.of(10, 20, 300, 400), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        // The one-argument hideWebView removes only this view from its parent, unlike the
        // no-argument form.
        IHWebKitComponent.getInstance().hideWebView(overlay);
        assertNull(overlay.getParent());

        // a fragment in a plain FragmentActivity: its page saves a picture to the gallery
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // addWebViewFragment also works in any FragmentActivity, not only in the SDK's page
        // activities, and needs no callback.
        IHWebViewFragment inPlain = IHWebKitComponent.getInstance().addWebViewFragment(plain, page, new IHWebViewConfig.Builder().build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed to PNG gives a small valid image to hand over.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The page's call goes through the JS bridge object the fragment registered on its
        // WebView; the image travels as Base64 without line breaks, URI-encoded so that it stays
        // one query parameter.
        ShadowWebView web = shadowOf((IHWebView) inPlain.requireView().findViewById(R.id.zenritec_sdk_web_view));
        ((IHWebViewJSBridge) web.getJavascriptInterface(IHWebViewJSBridge.JSBridgeName)).openURL("zenritec://bridge?action=saveimage&file="
                + Uri.encode(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)), 0, "onAnswer");
        // The answer arrives asynchronously at the page's onAnswer callback, with err 0 and the
        // action echoed back.
        assertTrue(awaitScript(web).contains("\"err\":0,\"action\":\"saveimage\""));
    }

    @Test
    public void dataPushedIntoTheCurrentPage() throws Exception {
        // With no page activity on top, the push fails at once with
        // SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR.
        IHWebKitComponent.getInstance().sendTextToWebView("hi", sent);
        // remove(0) takes this error out, so later entries start again at index 0.
        assertEquals(IHWebKitErrorCode.SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR.code() + " "
                + IHWebKitErrorCode.SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR.message(), events.remove(0));
        IHWebKitComponent.getInstance().showWebView(game, page, null);
        Activity pageActivity = opened(IHNormalPortraitWebViewActivity.class).get();
        ShadowWebView web = shadowOf(webView(pageActivity));

        // Once a page is on top, the text is wrapped as {"type":"text","value":...} and passed to
        // window.handleReportEventWebview.
        IHWebKitComponent.getInstance().sendTextToWebView("hi", sent);
        String js = awaitScript(web);
        assertEquals("javascript:window.handleReportEventWebview({\"type\":\"text\",\"value\":\"hi\"})", js);
        // The page answering "0" counts as success and adds the "sent" entry.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        File picture = new File(pageActivity.getCacheDir(), "picture.png");
        // The file holds a few arbitrary bytes; the test checks only how they appear in the
        // script, not that they form a real PNG.
        Files.write(picture.toPath(), "PNG!".getBytes());
        IHWebKitComponent.getInstance().sendImageWithPathToWebView(picture.getPath(), sent);
        // An image read from a path is pushed with type "image" instead of "text".
        assertTrue(awaitScript(web).contains("\"type\":\"image\"") && web.getLastEvaluatedJavascript().contains("UE5HIQ=="));
        // An answer of "3" is reported as an error with code 3 and message "3", which gives the "3
        // 3" entry.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("3");
        // A bitmap is pushed the same way; its script is left unanswered, so it adds no entry.
        IHWebKitComponent.getInstance().sendImageWithBitmapToWebView(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), sent);
        assertTrue(awaitScript(web).contains("\"type\":\"image\""));
        assertEquals(List.of("sent", "3 3"), events);

        // A path to a file that does not exist fails with SEND_DATA_TO_WEB_IMAGE_PATH_ERROR; the
        // error arrives asynchronously, hence the wait for a third entry.
        IHWebKitComponent.getInstance().sendImageWithPathToWebView(new File(picture.getParent(), "none.png").getPath(), sent);
        NetTestSupport.await(() -> events.size() > 2);
        assertEquals(IHWebKitErrorCode.SEND_DATA_TO_WEB_IMAGE_PATH_ERROR.code() + " "
                + IHWebKitErrorCode.SEND_DATA_TO_WEB_IMAGE_PATH_ERROR.message(), events.get(2));
    }

    @Test
    public void preloadLoadsInAHiddenWebViewOfTheMainProcessAndClearsItsCache() throws Exception {
        // The pool preloads only in the main process, named after the package in /proc/<pid>/cmdline;
        // Robolectric's pid is 0, so it is given a process of this machine that bears that name.
        Process main = new ProcessBuilder("bash", "-c", "exec -a " + game.getPackageName() + " cat").start();
        try {
            ShadowProcess.setPid((int) main.pid());
            IHWebKitComponent.getInstance().preload(page);
            // The second preload is queued behind the first.
            IHWebKitComponent.getInstance().preload(page + "?again=1");
            shadowOf(Looper.getMainLooper()).idle();
            // The pool keeps its hidden WebView in a private static field, so it is read by
            // reflection with a null instance.
            Field field = WebViewPool.class.getDeclaredField("mPreloadWebView");
            field.setAccessible(true);
            ShadowWebView hidden = shadowOf((WebView) field.get(null));
            // The preloaded URL gets _loadall_=1 added as its query.
            assertEquals(page + "?_loadall_=1", hidden.getLastLoadedUrl()); // the second one waits its turn
            // Clearing runs on the main looper, so the looper is idled before checking that the
            // cache, disk files included, was cleared.
            IHWebKitComponent.getInstance().clearPreloadData();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hidden.wasClearCacheCalled() && hidden.didClearCacheIncludeDiskFiles());
        } finally {
            main.destroy();
        }
    }

    /** The page activity the game started, checked against the expected class, created and shown. */
    private ActivityController<?> opened(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and successive calls see successive pages.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the game's intent, as
        // the system would.
        ActivityController<?> controller = Robolectric.buildActivity(expected, intent).setup();
        // Idling lets the page's posted work, such as the first load, run before the test reads
        // the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The page activities and the fragment layout hold their WebView under zenritec_sdk_web_view.
     */
    private static IHWebView webView(Activity activity) {
        return activity.findViewById(R.id.zenritec_sdk_web_view);
    }

    /** The page's part: its script hook answers. */
    private static void answer(Activity activity, String script, String result) {
        ShadowWebView web = shadowOf(webView(activity));
        // The exact script is checked before answering, so a wrong hook name fails here rather
        // than later.
        assertEquals(script, web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(result);
    }

    /** Waits for the script the push sends (off the main thread, then 800 ms later on it). */
    private static String awaitScript(ShadowWebView web) throws InterruptedException {
        // The change is detected by reference, so a new script with the same text as the last one
        // still counts.
        String before = web.getLastEvaluatedJavascript();
        NetTestSupport.await(Duration.ofMillis(100), () -> web.getLastEvaluatedJavascript() != before);
        return web.getLastEvaluatedJavascript();
    }
}
