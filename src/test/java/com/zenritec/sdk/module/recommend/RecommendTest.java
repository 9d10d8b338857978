/*
 * Recommended apps, from the start against the stand-in server: the list and its files fetched and cached (a
 * second start uses the cache), the queries, the full-screen page, the floating button, acting on a chosen app,
 * the forced refresh and the JS get_appfamily.
 */
package com.zenritec.sdk.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHViewUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp;
import com.zenritec.sdk.module.recommend.bean.RecommandBean;
import com.zenritec.sdk.module.recommend.callback.IHFetchAndCacheRecommendCallback;
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback;
import com.zenritec.sdk.module.recommend.ui.PortraitRecommendActivity;
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage;
import com.zenritec.sdk.module.recommend.ui.type.RecommendViewType;
import com.zenritec.sdk.module.recommend.ui.utils.RecommendExposureHandlerUtils;
import com.zenritec.sdk.module.recommend.ui.utils.RecommendExposureUtils;
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.NetworkApi;
import standin.RecommendApi;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    /** The start's line again (the component and its store outlive a test's application), on a fresh install. */
    static IHPublicRecommendApi start() throws Exception {
        // Clearing the "ih_sdk_recommend" storage makes this start look like a fresh install, so
        // the first pass must ask the server.
        IHSpStorage.Companion.getInstance("ih_sdk_recommend").clear();
        return restart();
    }

    /**
     * Unlike start(), this keeps the stored list and files, which is how the second-start test
     * gets its cache.
     */
    static IHPublicRecommendApi restart() throws Exception {
        NetTestSupport.start();
        // Destroying the old component and nulling its static instance through reflection makes
        // getInstance build a new one. That new one is then initialized with this test's
        // application and not with an earlier test's.
        IHRecommendComponent.getInstance().destroy();
        Field instance = IHRecommendComponent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        IHRecommendComponent.getInstance().initialize(RuntimeEnvironment.getApplication());
        return IHRecommendComponent.getInstance();
    }

    static List<IHRecommendApp> ready(IHPublicRecommendApi recommend) throws Exception {
        // every file cached: the list is stored after the whole pass
        NetTestSupport.await(() -> RecommendAppDataStorage.getInstance().queryRecommend() != null);
        List<IHRecommendApp> ready = new ArrayList<>();
        // Each poll clears the list and asks for the status again. The callback adds the apps only
        // when isReady is true, so the loop ends once a ready answer has at least one app.
        NetTestSupport.await(() -> {
            ready.clear();
            recommend.checkRecommendAppsStatus((isReady, list) -> {
                if (isReady) {
                    ready.addAll(list);
                }
            });
            return !ready.isEmpty();
        });
        return ready;
    }

    @Test
    public void startFetchesTheListAndCachesItsFilesASecondStartUsesTheCache() throws Exception {
        // The fetch counter is read first, so the assertion below counts only the request made by
        // this start.
        int fetches = RecommendApi.FETCHES.get();
        List<IHRecommendApp> apps = ready(start());
        assertEquals(fetches + 1, RecommendApi.FETCHES.get());
        assertEquals(2, apps.size());
        // The icon path lies under the app's files directory, which shows the icon was downloaded
        // and stored locally.
        assertTrue(apps.get(0).getIconImagePath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));

        // the second start, with the server refusing the app: the stored list and files
        IHPublicRecommendApi second = restart();
        // With the app key removed, the server refuses the app, so any list the second start gives
        // can only come from what the first start stored; finally restores the key.
        NetworkApi.APP_KEYS.remove(NetTestSupport.APP_ID);
        try {
            assertEquals(2, ready(second).size());
        } finally {
            NetTestSupport.start();
        }
    }

    @Test
    public void queriesAnswerTheInfoAndTheListPerLanguageInstalledAppsLast() throws Exception {
        IHPublicRecommendApi recommend = start();
        ready(recommend);
        PackageInfo math = new PackageInfo();
        math.packageName = "com.obtevex.math";
        // Installing the math package marks one recommended app as installed. That gives an
        // inv_installed of 1, and in the CN list the math app sorts after the app that is not
        // installed, with isInstalled "1".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(math);

        assertEquals(1, recommend.getRecommendInfo().result.getInv_installed());
        List<RecommandBean.En> cn = recommend.getSortedRecommendAppList(IHLanguageType.CN);
        assertEquals("识字", cn.get(0).app_name);
        assertEquals("数学", cn.get(1).app_name);
        assertEquals("1", cn.get(1).isInstalled);
        assertEquals("Reading", recommend.getSortedRecommendAppList(IHLanguageType.EN).get(0).app_name);
        // width first: the small button is 30 dp wide, 62 dp high
        assertTrue(recommend.getRecommendViewInfo(RecommendViewType.SMALL).getWidth()
                < recommend.getRecommendViewInfo(RecommendViewType.SMALL).getHeight());
    }

    @Test
    public void theRecommendPageOpensWithTheListAfterTheLoadingAndCloses() throws Exception {
        IHPublicRecommendApi recommend = start();
        ready(recommend);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] closed = {false};
        IHViewUtils.reSetLastClickTime(); // a first click: the guard counts wall-clock time across tests
        recommend.showRecommendView(game, null, () -> closed[0] = true);
        // The page opens only after the loading step, so the test waits until an activity has been
        // started.
        NetTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PortraitRecommendActivity.class.getName(), page.getComponent().getClassName());

        // The controller is kept so the page can later be made visible and then taken through
        // pause, stop and destroy.
        ActivityController<PortraitRecommendActivity> controller = Robolectric.buildActivity(PortraitRecommendActivity.class, page).setup();
        PortraitRecommendActivity shown = controller.get();
        androidx.recyclerview.widget.RecyclerView list = shown.findViewById(R.id.recommend_dialog_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // the first app's time in view ends when a scroll rebinds its row to the other app
        controller.visible();
        // The first scroll pass records the rows now in view; exposureDone waits until the
        // exposure thread has handled it.
        RecommendExposureUtils.INSTANCE.handleScrollEvent(list);
        exposureDone();
        RecommendItemView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_item);
        int first = row.getMRecommendBean().appid;
        // Row 0 is rebound with the second row's bean, which ends the first app's time in view the
        // same way a real scroll would.
        row.setData(0, ((RecommendItemView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_item)).getMRecommendBean(), false);
        RecommendExposureUtils.INSTANCE.handleScrollEvent(list);
        exposureDone();
        // jOOR reads the private list of exposed apps, which must now contain the first app's id.
        List<RecommandBean.En> exposed = Reflect.on(RecommendExposureUtils.INSTANCE).get("mExposureRecommendList");
        assertTrue(exposed.stream().anyMatch(app -> app.appid == first));
        shown.findViewById(R.id.recommand_dialog_close).performClick();
        NetTestSupport.await(shown::isFinishing);
        // The page's close callback is expected only after destroy, so it is checked only after
        // the full lifecycle has run.
        controller.pause().stop().destroy();
        assertTrue(closed[0]);
    }

    /**
     * Posts a countdown to the exposure thread and waits up to ten seconds for it. Work that
     * handleScrollEvent posted there earlier is expected to have run by then.
     */
    private static void exposureDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RecommendExposureHandlerUtils.INSTANCE.postTaskToExposureThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theFloatingButtonIsAddedSmallOrWideAndRemoved() throws Exception {
        IHPublicRecommendApi recommend = start();
        ready(recommend);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The decor view's child count before adding is the baseline; each add should raise it by
        // one and each remove should bring it back.
        int children = decor.getChildCount();

        IHSelectRecommendCallback chosen = (app, installed) -> { };

        // The SMALL button adds one child to the decor view, holding btn_recommend_float.
        recommend.addRecommendView(game, RecommendViewType.SMALL, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, decor.getChildCount());
        assertNotNull(decor.findViewById(R.id.btn_recommend_float));
        recommend.removeRecommendView(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, decor.getChildCount());

        recommend.addRecommendView(game, RecommendViewType.WIDE, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        // The WIDE variant carries svga_recommend_icon, which the SMALL one is not checked for.
        assertNotNull(decor.findViewById(R.id.svga_recommend_icon));
        recommend.removeRecommendView(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(decor.findViewById(R.id.btn_recommend_float));
    }

    @Test
    public void aChosenAppOpensWhenInstalledElseGoesToTheChannelsStore() throws Exception {
        IHPublicRecommendApi recommend = start();
        ready(recommend);
        List<RecommandBean.En> cn = recommend.getSortedRecommendAppList(IHLanguageType.CN);
        ComponentName main = new ComponentName("com.obtevex.math", "com.obtevex.math.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity is registered for the math package, so the package manager can
        // resolve an intent that opens it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        RecommandBean.En math = cn.stream().filter(e -> e.app_scheme.equals("com.obtevex.math")).findFirst().get();
        RecommandBean.En read = cn.stream().filter(e -> e.app_scheme.equals("com.obtevex.read")).findFirst().get();

        recommend.setCurrentDownload(math);
        recommend.handleSelectedApp();
        // An installed chosen app is opened at its launcher activity.
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // With the "google" channel, an app that is not installed opens the Play store's details
        // page for its package. The channel goes back to "" in finally so later tests don't see
        // it.
        IHCoreConfig.INSTANCE.setAppChannel("google");
        try {
            recommend.setCurrentDownload(read);
            recommend.handleSelectedApp();
        } finally {
            IHCoreConfig.INSTANCE.setAppChannel("");
        }
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.obtevex.read", store.getDataString());
    }

    @Test
    public void aForcedRefreshAsksTheServerAgain() throws Exception {
        IHPublicRecommendApi recommend = start();
        ready(recommend);
        int fetches = RecommendApi.FETCHES.get();
        RecommandBean[] got = {null};
        // This call asks the server again even though ready() has already cached the list, and the
        // fetch counter shows that.
        recommend.fetchAndCacheRecommendInfo(new IHFetchAndCacheRecommendCallback() {
            @Override
            public void onSuccess(RecommandBean recommendBean) {
                got[0] = recommendBean;
            }

            @Override
            public void onFail(FailMessage failMessage) {
            }
        });
        NetTestSupport.await(() -> got[0] != null);
        assertEquals(fetches + 1, RecommendApi.FETCHES.get());
        assertEquals(2, got[0].result.getEn().size());
    }

    @Test
    public void thePageGetsTheAppFamilyLists() throws Exception {
        // The list is cached first so the bridge can answer get_appfamily from it.
        ready(start());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView page = new WebView(activity);
        activity.setContentView(page);
        IHWebViewJSBridge.attachWebView(activity, page);
        IHWebViewJSBridge bridge = (IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName);
        bridge.openURL("zenritec://bridge?action=get_appfamily&syn=1", 0, "onAnswer");
        NetTestSupport.await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The code cuts off the "javascript:onAnswer(" prefix and the closing ")" to reach the
        // JSON, then reads the data object with its per-language lists.
        JSONObject data = new JSONObject(js.substring("javascript:onAnswer(".length(), js.length() - 1)).getJSONObject("data");
        assertEquals("Math", data.getJSONArray("en").getJSONObject(0).getString("app_name"));
        assertEquals(12, data.getJSONArray("cn").getJSONObject(1).getInt("appid"));
        // Icon URLs in the answer point at the server's /recommend/file/ path.
        assertTrue(data.getJSONArray("cn").getJSONObject(0).getString("icon").contains("/recommend/file/"));
    }
}
