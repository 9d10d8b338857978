/*
 * The complete start through AccountHelp, the about URLs and the facade's own calls, with the player
 * errors it logs (found by reflection, they wait for the facade), and a picture asked for twice while it
 * downloads, fetched once.
 */
package com.zenritec.library.accountsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.obtevex.gogotown.BuildConfig;
import com.obtevex.gogotown.GameStart;
import com.obtevex.gogotown.MainActivity;
import com.zenritec.media.player.log.IHMediaLog;
import com.zenritec.sdk.lib.account.utils.sp.AccountAppSP;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.callback.IHNetworkFetchCallback;
import com.zenritec.sdk.lib.statistics.cache.DBLogDataManager;
import com.zenritec.sdk.lib.utils.Env;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.module.about.AboutUtils;
import com.zenritec.sdk.module.launch.activity.BaseLaunchActivity;
import com.zenritec.sdk.module.privacy.IHPrivacyComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import standin.DownloadApi;
import standin.PayApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountHelpTest {

    @Test
    public void programStartsThroughAccountHelpAndItsLaunchScreenRunsTheSecondStage() throws Exception {
        // The SDK config comes from BuildConfig: the numeric app id as text, the key, the public
        // key as a part of BuildConfig's, the production environment and the google channel.
        assertEquals(String.valueOf(BuildConfig.APP_ID), IHCoreConfig.INSTANCE.getAppId());
        assertEquals(BuildConfig.APP_KEY, IHCoreConfig.INSTANCE.getAppKey());
        assertTrue(BuildConfig.APP_PUBLIC_KEY.contains(IHCoreConfig.INSTANCE.getPublicKey()));
        assertEquals(Env.PRODUCT, IHCoreConfig.INSTANCE.getCurrentEnv());
        assertEquals("google", IHCoreConfig.INSTANCE.getAppChannel());
        NetTestSupport.start();
        // as in a new process, whichever test ran the second stage before this one
        java.lang.reflect.Field ran = AccountHelp.class.getDeclaredField("isDelayInitialized");
        ran.setAccessible(true);
        // Setting isDelayInitialized back to false on the singleton lets onCompletion below run
        // the second stage again.
        ran.set(AccountHelp.getInstance(), false);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // GameStart.launchScreen opens the SDK launch screen from the started game; the test then
        // finishes it by hand.
        ActivityController<BaseLaunchActivity> launch = GameStart.launchScreen(game);
        // an Obtevex app is an overseas one: its guests get no consent dialog (the code asks none abroad)
        assertFalse(IHPrivacyComponent.getInstance().shouldShowPrivacyDialog());
        assertTrue(AccountAppSP.isFirstInstall());
        // The counter is read before the second stage, and computeIfAbsent starts it at 0 if no
        // call has come yet. This lets the wait below look for one more fetch, not a fixed total.
        int channelFetches = PayApi.CALLS.computeIfAbsent("/v2/get_pay_channel", k -> new AtomicInteger()).get();
        // onCompletion ends the launch screen as a finished launch would, and this is what runs
        // the second stage.
        launch.get().onCompletion(null);
        assertTrue(launch.get().isFinishing());
        // the second stage has run: this install is no longer the first, and it asked for the pay channels
        assertFalse(AccountAppSP.isFirstInstall());
        NetTestSupport.await(() -> PayApi.CALLS.get("/v2/get_pay_channel").get() > channelFetches);
    }

    @Test
    public void theAppIsInTheFrontWhileAnActivityIsStarted() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // isFrontTask answers true while an activity of the app is set up and showing.
        assertTrue(AccountHelp.getInstance().isFrontTask());
    }

    @Test
    public void aboutUrlsFollowTheEnvironment() {
        AccountHelp help = AccountHelp.getInstance();
        // For this app the production about URL has an empty segment before its final slash,
        // written as two concatenated parts.
        assertEquals("https://m.sdk.example/h5/native/about/" + "/", help.aboutusURL());
        // The second argument picks the last path segment: "1" gives shizi and "5" gives book,
        // both under the test host for staging and dev.
        assertEquals("https://m-test.dev.sdk.example/h5/native/about/shizi/", AboutUtils.getAboutUsUrl(Env.STAGING, "1"));
        assertEquals("https://m-test.dev.sdk.example/h5/native/about/book/", AboutUtils.getAboutUsUrl(Env.DEV, "5"));
        assertTrue(help.parentGuideURL().endsWith("?appid=" + BuildConfig.APP_ID + "&lang=" + IHCoreConfig.INSTANCE.getLanguage().value));
    }

    @Test
    public void facadeGivesIdsSignsLogsAndForwards() throws Exception {
        AccountHelp help = AccountHelp.getInstance();
        String guid = help.getGUID();
        assertFalse(guid.isEmpty());
        // The GUID is not empty and is stable: a second call returns the same value.
        assertEquals(guid, help.getGUID());
        assertEquals(IHDeviceUtils.INSTANCE.getDeviceId(), help.getDeviceId());
        Map<String, String> params = new HashMap<>(Map.of("b", "2", "a", "1"));
        // The signature does not depend on map order (TreeMap and HashMap agree). It changes when
        // a parameter is dropped, and an empty map signs as an empty string.
        assertEquals(help.appSignForParams(new TreeMap<>(params)), help.appSignForParams(params));
        assertNotEquals(help.appSignForParams(Map.of("a", "1")), help.appSignForParams(params));
        assertEquals("", help.appSignForParams(Map.of()));

        // a player error reaches statistics through AccountHelp.logAction, which the player finds by reflection
        IHMediaLog.reportError(new HashMap<>(Map.of("errorType", 1)));
        help.logAction("evt_facade", Map.of("k", "v"));
        NetTestSupport.await(() -> {
            StringBuilder logged = new StringBuilder();
            DBLogDataManager.getInstance().queryLog(false, false).forEach(row -> logged.append(row.getContent()));
            return logged.indexOf("realEventId=iHumanPlayer10000") >= 0 && logged.indexOf("realEventId=evt_facade") >= 0;
        });

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing is asserted for onActivityResult with request 1 and result 0; the call must
        // simply return without throwing.
        help.onActivityResult(screen, 1, 0, new Intent());
        // An https link is handled by opening WebViewActivity. An empty string and an unknown
        // scheme are refused with false.
        assertTrue(OperationHelp.getInstance().handleScheme(screen, Uri.parse("https://www.vendor.example/page")));
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().contains("WebViewActivity"));
        assertFalse(OperationHelp.getInstance().handleScheme(screen, ""));
        // the SDK's own scheme reaches the page module that owns its action; one nobody handles does not
        assertTrue(OperationHelp.getInstance().handleScheme(screen, "zenritec://bridge?action=show_event"));
        // The page module's web activity receives its page in the ih_sdk_web_url extra, which here
        // names amazing_activity.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("ih_sdk_web_url").contains("amazing_activity"));
        assertFalse(OperationHelp.getInstance().handleScheme(screen, Uri.parse("nothing:here")));
    }

    @Test
    public void networkFacadeFetchesAndDownloads() throws Exception {
        NetTestSupport.start();
        String[] answer = new String[1];
        IHNetworkHelp.getInstance().fetchAPIWithURL(StandInServer.start() + "/network/file/n",
                Map.of("name", "n"), "GET", new IHNetworkFetchCallback() {
                    @Override
                    public void onSuccess(String data) {
                        answer[0] = data;
                    }

                    @Override
                    public void onFailure(FailMessage message) {
                        answer[0] = "fail " + message;
                    }
                });
        NetTestSupport.await(() -> answer[0] != null);
        assertEquals("stand-in file /network/file/n", answer[0]);

        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "facade").getPath();
        String[] saved = new String[1];
        // The download goes to a facade folder in the cache dir. The callback records the saved
        // path, or the message on failure, and the file's content is then read back from that
        // path.
        IHNetworkHelp.getInstance().downloadResource("https://cdn.vendor.example/network/file/f.bin", dir, (ok, path, message) -> saved[0] = ok ? path : "failed " + message);
        NetTestSupport.await(() -> saved[0] != null);
        assertEquals("stand-in file /network/file/f.bin", Files.readString(Paths.get(saved[0])));
    }

    @Test
    public void twoRequestsForOnePictureFetchItOnce() throws Exception {
        NetTestSupport.start();
        GameStart.game();
        // The count is read first, so the check below asks for exactly one more request, whatever
        // earlier tests fetched.
        int asked = DownloadApi.ASKED.computeIfAbsent("small.bin", k -> new AtomicInteger()).get();
        // The nanoTime query makes the URL new on each run, so no earlier download of it can
        // answer from a cache.
        String url = "https://cdn.vendor.example/download/small.bin?t=" + System.nanoTime();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both requests go out before either finishes, so the second one finds the first still
            // downloading.
            IHNetworkHelp.getInstance().fetchPicture(url, (ok, path, message) -> paths.add(ok + " " + path));
        }
        NetTestSupport.await(() -> paths.size() == 2);
        // Both callbacks get the same successful local path, and the server counted a single
        // request for small.bin.
        assertEquals(paths.get(0), paths.get(1));
        assertTrue(paths.get(0), paths.get(0).startsWith("true /"));
        assertEquals(asked + 1, DownloadApi.ASKED.get("small.bin").get());
    }
}
