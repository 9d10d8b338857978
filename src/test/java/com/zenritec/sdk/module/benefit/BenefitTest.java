/*
 * Benefits, from the start against the stand-in server: the user's check and the recommend module's data
 * actions, the list after pay and collecting with the access token, the benefit centre behind the hide-entry
 * switch, events, and the cross-app auth login both ways.
 */
package com.zenritec.sdk.module.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.model.SerializableMap;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.platform.IHPlatformComponent;
import com.zenritec.sdk.lib.platform.prepublish.IHPrePublishSwitchComponent;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.router.data.Data;
import com.zenritec.sdk.lib.router.data.impl.IDataComponent;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfigManager;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitWebViewActivity;
import com.zenritec.sdk.module.benefit.authlogin.callback.ZenriTecAuthLoginCallback;
import com.zenritec.sdk.module.benefit.authlogin.ui.AccessTokenAuthActivity;
import com.zenritec.sdk.module.benefit.authlogin.ui.ReceiveAccessTokenActivity;
import com.zenritec.sdk.module.benefit.callback.IHBenefitCallback;
import com.zenritec.sdk.module.benefit.callback.IHBenefitEventsCallback;
import com.zenritec.sdk.module.benefit.callback.IHCollectBenefitCallback;
import com.zenritec.sdk.module.benefit.callback.IHCollectEventBenefitCallback;
import com.zenritec.sdk.module.benefit.callback.IHUserBenefitCallback;
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents;
import com.zenritec.sdk.module.benefit.ui.BenefitReceivedActivity;
import com.zenritec.sdk.module.benefit.ui.PortraitGetBenefitAfterPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.AccountApi;
import standin.BenefitApi;
import standin.PlatformApi;
import standin.StandInServer;

/**
 * Each test starts the SDK against the server the tests run, logs in a new user, and seeds the
 * server's maps (apps, benefits, events, hidden modules) directly before acting through the
 * benefit component.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitTest {

    /**
     * Seconds since the epoch, taken once at class load; expiry and event times are offsets from
     * it, e.g. a benefit with days 3 expires at NOW + 259200.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private Application app;
    private FragmentActivity activity;
    private String uid;

    @Before
    public void setUp() throws Exception {
        // The host activity the benefit pages are started from.
        activity = AccountTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        // Registers this app with its own package name as scheme, so family lookups can find the
        // host itself.
        PlatformApi.APPS.put(NetTestSupport.APP_ID, Map.of("appid", NetTestSupport.APP_ID, "app_scheme", app.getPackageName(),
                "icon_thumb", Map.of("url", StandInServer.start() + "/recommend/file/self.png")));
        // Sibling app "11" with scheme com.obtevex.math and channel google; several tests install
        // a package with that name to act as the sibling.
        PlatformApi.APPS.put("11", Map.of("appid", "11", "name_en", "Math", "name_cn", "数学", "app_scheme", "com.obtevex.math",
                "android_channel", List.of("google"), "icon_thumb", Map.of("url", StandInServer.start() + "/recommend/file/math.png")));
        // the start's line again (the component outlives a test's application)
        IHBenefitComponent.getInstance().destroy();
        // Clears the static singleton by reflection so getInstance below creates a component bound
        // to this test's application rather than the previous test's.
        Field instance = IHBenefitComponent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        IHBenefitComponent.getInstance().initialize(app);
        // 1391 followed by the first seven digits of System.nanoTime(), an 11-digit phone number;
        // finish completes the login so the benefit calls run as this user.
        ResultMessage login = AccountTestSupport.login(activity, "1391" + String.valueOf(System.nanoTime()).substring(0, 7));
        AccountTestSupport.finish(login);
        // The server's benefit, collect and event maps are keyed by this id.
        uid = login.getUserid();
    }

    @After
    public void tearDown() {
        // the app family's info outlives a test: later tests find only their own apps
        PlatformApi.APPS.remove("11");
        // Removed from the client's cache too, not just the server, or a later test would still
        // see app 11.
        IHPlatformComponent.getMIHAppInfo().remove("11");
    }

    /**
     * Builds one server-side benefit row: grantTs goes in as grant_ts and expire_ts is NOW plus
     * days whole days, so a negative days gives a row already expired; the HashMap copy is
     * mutable, unlike what Map.of returns.
     */
    private static Map<String, Object> benefit(String appid, int type, int grantTs, int days) {
        Map<String, Object> b = new HashMap<>(Map.of("appid", appid, "type", type, "grant_ts", grantTs, "status", 0,
                "expire_ts", NOW + days * 86400L, "name_en", "Gift " + appid, "name_cn", "礼物", "source_appid", NetTestSupport.APP_ID));
        return b;
    }

    private static Object[] check() throws InterruptedException {
        // One-slot array so the anonymous callback can write into it; it ends holding a Boolean on
        // success or the FailMessage on failure.
        Object[] answer = {null};
        IHBenefitComponent.getInstance().checkUserBenefit(new IHBenefitCallback() {
            @Override public void onSuccess(boolean result) { answer[0] = result; }
            @Override public void onFailure(FailMessage failMessage) { answer[0] = failMessage; }
        });
        // Waits for whichever callback fires; callers cast answer[0] to the type they expect.
        NetTestSupport.await(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void theCheckKeepsTheValidBenefitsAndTheRecommendModulesDataActionsAnswerFromThem() throws Exception {
        // Rows for apps 11 (type 1, three days), 12 (type 2, ten days) and 13 (expired a day ago).
        BenefitApi.BENEFITS.put(uid, List.of(benefit("11", 1, 500, 3), benefit("12", 2, 700, 10), benefit("13", 2, 900, -1)));
        assertEquals(true, check()[0]);
        IHPublicBenefitApi benefits = IHBenefitComponent.getInstance();
        assertEquals(2, benefits.getBenefitBeanList().size()); // the expired one is dropped
        assertEquals(2, benefits.getFilterBenefitBeanList().size());
        // App 11 expires at NOW + 3 days, which comes out as 3 days remaining.
        assertEquals(3, benefits.getRemainDayTime(benefits.getBenefitBean("11").getExpireTs()));

        Bundle needMap = new Bundle();
        needMap.putBoolean("is_need_map", true);
        Data[] checked = {null};
        // The router action answers asynchronously; is_need_map asks for the expire_map as well as
        // the boolean.
        IHRouter.INSTANCE.getDataWithCallback("check_user_benefit", needMap, (IDataComponent.Callback) (action, data) -> checked[0] = data);
        NetTestSupport.await(() -> checked[0] != null);
        assertTrue(checked[0].getResult().getBoolean("success_result"));
        // Only the unexpired rows' app ids, 11 and 12, are keys.
        assertEquals(Set.of("11", "12"), ((SerializableMap) checked[0].getResult().getSerializable("expire_map")).getMap().keySet());
        Bundle ids = new Bundle();
        ids.putStringArrayList("recommend_app_id_list", new ArrayList<>(List.of("11", "12")));
        // The largest grant_ts among the listed apps: 500 for 11 and 700 for 12 gives 700.
        assertEquals(700, IHRouter.INSTANCE.getData("get_max_grants", ids).getResult().getInt("maxGrantTs"));
        Bundle one = new Bundle();
        one.putString("select_appid", "11");
        Bundle bean = IHRouter.INSTANCE.getData("get_benefit_bean", one).getResult();
        assertEquals(3, bean.getInt("remainDayTime"));
        // The bean bundle carries the raw row as a map, so its type is the seeded 1.
        assertEquals(1, ((SerializableMap) bean.getSerializable("benefit_map")).getMap().get("type"));
        // False because the check above filled the list.
        assertFalse(IHRouter.INSTANCE.getData("check_benefit_list").getResult().getBoolean("list_is_empty"));
    }

    @Test
    public void logoutEmptiesTheListsAndAGuestsCheckFailsWithItsCode() throws Exception {
        BenefitApi.BENEFITS.put(uid, List.of(benefit("11", 1, 500, 3)));
        // Fills the list first so the logout below has something to empty.
        check();
        IHAccountComponent.getInstance().logout();
        // Logout clears the benefit lists without a new check.
        assertTrue(IHRouter.INSTANCE.getData("check_benefit_list").getResult().getBoolean("list_is_empty"));
        // With no user logged in the check fails, and the slot holds the FailMessage.
        assertEquals(102, ((FailMessage) check()[0]).getCode());
        // Called with no bundle after logout, the maximum falls back to 0.
        assertEquals(0, IHRouter.INSTANCE.getData("get_max_grants").getResult().getInt("maxGrantTs"));
    }

    @Test
    public void theListAfterPayOpensItsRowsActAndCollectingWithTheAccessTokenShowsTheBenefit() throws Exception {
        BenefitApi.BENEFITS.put(uid, List.of(benefit("11", 1, 500, 3), benefit("12", 2, 700, 10)));
        check();
        List<String> host = new ArrayList<>();
        // Records which host hooks the pages invoke, in call order.
        IHBenefitComponent.getInstance().setBenefitCallback(new IHUserBenefitCallback() {
            @Override public void hotStartToShowCollectBenefitView() { host.add("hot start"); }
            @Override public void didClickCollectCodeToShowBenefitCenter() { host.add("centre"); }
        });
        IHBenefitComponent.getInstance().showBenefitView(activity);
        // Takes the started intent off the host's queue; its class is loaded by name so the test
        // builds whichever page the component chose.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> page = Robolectric.buildActivity(type, intent).setup().visible();
        RecyclerView list = page.get().findViewById(R.id.benefit_received_list);
        // A RecyclerView creates view holders only during layout; without measure and layout the
        // holder lookups below return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // the VIP row: the app isn't installed, so to its store
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent's data points at the sibling's package name.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("com.obtevex.math"));
        // installed (and not stopped), it is told of its benefit
        PackageInfo math = new PackageInfo();
        math.packageName = "com.obtevex.math";
        math.applicationInfo = new ApplicationInfo();
        math.applicationInfo.packageName = math.packageName;
        // Makes the package known to the package manager, so the same click now takes the
        // installed branch.
        shadowOf(app.getPackageManager()).installPackage(math);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sibling is reached through a broadcast with the SDK's action and its package name in
        // the extra.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> IHBroadcastManager.IH_BROADCAST_ACTION.equals(i.getAction())
                && math.packageName.equals(i.getStringExtra(IHBroadcastManager.IH_BROADCAST_PKG_NAME_KEY))));
        // the coupon's get button: the host's benefit centre, and the page closes
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_receive_btn).performClick();
        assertEquals(List.of("centre"), host);
        // The page finishes itself after handing over to the centre.
        assertTrue(page.get().isFinishing());

        // Queues one collectable type 1 row (app 14, thirty days) for this user.
        BenefitApi.TO_COLLECT.put(uid, List.of(benefit("14", 1, 800, 30)));
        // Index 0 holds the result when the callback asks to open an activity, index 1 otherwise;
        // -1 means that case has not fired.
        int[] finished = {-1, -1};
        IHCollectBenefitCallback collected = new IHCollectBenefitCallback() {
            @Override public void collectFinish(boolean needToOpenActivity, int result) { finished[needToOpenActivity ? 0 : 1] = result; }
            @Override public void needLogin() { }
        };
        IHBenefitComponent.getInstance().showCollectBenefitViewWithAccessToken(collected);
        // Peeking leaves the intent queued while polling; getNextStartedActivity then takes it.
        NetTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent received = shadowOf(app).getNextStartedActivity();
        assertEquals(BenefitReceivedActivity.class.getName(), received.getComponent().getClassName());
        ActivityController<BenefitReceivedActivity> shown = Robolectric.buildActivity(BenefitReceivedActivity.class, received).setup();
        shown.get().findViewById(R.id.okBtn).performClick();
        // finished[0] is checked only after the page has been paused, stopped and destroyed.
        shown.pause().stop().destroy();
        assertEquals(1, finished[0]); // a VIP benefit
        // The two seeded rows plus the collected one.
        assertEquals(3, BenefitApi.BENEFITS.get(uid).size()); // the server holds the collected one now
        // nothing more to collect
        IHBenefitComponent.getInstance().showCollectBenefitViewWithAccessToken(collected);
        // The second call fires the callback with needToOpenActivity false and result 0.
        NetTestSupport.await(() -> finished[1] == 0);
    }

    @Test
    public void aMallTitleImageThatFailsToLoadGivesWayToTheBundledOne() throws Exception {
        // A path the server has no file for, so loading the title image fails.
        String missing = StandInServer.start() + "/benefit/none/title.png";
        // Opens the after-pay page directly in mall mode with both language title images pointing
        // at the missing file.
        Intent intent = new Intent(app, PortraitGetBenefitAfterPayActivity.class)
                .putExtra(IHBenefitComponent.getSHOW_BENEFIT_MALL(), true)
                .putExtra(IHBenefitComponent.getBENEFIT_TITLE_IMAGE_CN(), missing)
                .putExtra(IHBenefitComponent.getBENEFIT_TITLE_IMAGE_EN(), missing);
        ActivityController<PortraitGetBenefitAfterPayActivity> page = Robolectric.buildActivity(PortraitGetBenefitAfterPayActivity.class, intent).setup().visible();
        ImageView icon = page.get().findViewById(R.id.goto_physical_mall_icon);
        // Polls, since the failed load and the fallback happen asynchronously.
        NetTestSupport.await(() -> icon.getDrawable() != null);
    }

    @Test
    public void theBenefitCentreOpensWithTheAccessTokenUnlessTheHideEntrySwitchHidesIt() throws Exception {
        // Hides the "activity" module for this app.
        PlatformApi.HIDDEN.put(NetTestSupport.APP_ID, List.of("activity"));
        // Refetches the switches from the server asynchronously, hence the wait that follows.
        IHPlatformComponent.getInstance().enableAuditSwitch();
        NetTestSupport.await(() -> !IHPrePublishSwitchComponent.INSTANCE.getMAllModuleHided().get());
        IHBenefitComponent.getInstance().showBenefitCenter(activity);
        // Hidden, so no page starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PlatformApi.HIDDEN.remove(NetTestSupport.APP_ID);
        IHPlatformComponent.getInstance().enableAuditSwitch();
        // Fetched again; once "activity" may show, the centre opens.
        NetTestSupport.await(() -> IHPlatformComponent.getInstance().isCanShow("activity"));
        IHBenefitComponent.getInstance().showBenefitCenter(activity);
        // The start is awaited because the page URL needs an access token fetched first.
        NetTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        String url = page.getStringExtra(IHWebViewConfigManager.WEB_PARAM_URL);
        // The URL carries the centre path, an access token with the "at-" prefix and the user id.
        assertTrue(url, url.contains("conversion_center") && url.contains("access_token=at-") && url.contains("uid=" + uid));
        // Building the web page from the same intent checks that it loads this URL into its web
        // view.
        Activity shown = Robolectric.buildActivity(IHNormalPortraitWebViewActivity.class, page).setup().get();
        String loaded = shadowOf((WebView) shown.findViewById(com.zenritec.sdk.lib.webkit.R.id.zenritec_sdk_web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("conversion_center"));
    }

    @Test
    public void eventsAreFetchedAndCollectedOnceAnUnknownOneFails() throws Exception {
        // e1 is running: started a minute ago, ends in a day.
        BenefitApi.EVENTS.put("e1", Map.of("id", "e1", "appid", NetTestSupport.APP_ID, "condition", "login", "name", "Gift",
                "start_ts", NOW - 60, "end_ts", NOW + 86400));
        // e0 ended a minute ago.
        BenefitApi.EVENTS.put("e0", Map.of("id", "e0", "appid", NetTestSupport.APP_ID, "condition", "login", "name", "Old",
                "start_ts", NOW - 600, "end_ts", NOW - 60));
        // Statuses as reported: 1 for the running event, 3 for the ended one.
        assertEquals(Map.of("e1", 1, "e0", 3), eventStatuses());
        List<String> told = new ArrayList<>();
        IHCollectEventBenefitCallback collect = new IHCollectEventBenefitCallback() {
            @Override public void onSuccess(String enMessage, String cnMessage) { told.add(enMessage); }
            @Override public void onFail(FailMessage failMessage) { told.add(String.valueOf(failMessage.getCode())); }
        };
        // Each collect waits for its answer before the next, so the told list stays in call order.
        IHBenefitComponent.getInstance().collectEventBenefitWithId("e1", collect);
        NetTestSupport.await(() -> told.size() == 1);
        IHBenefitComponent.getInstance().collectEventBenefitWithId("e1", collect);
        NetTestSupport.await(() -> told.size() == 2);
        IHBenefitComponent.getInstance().collectEventBenefitWithId("e9", collect);
        NetTestSupport.await(() -> told.size() == 3);
        // The first collect succeeds, the repeat gets the already-received message, and the
        // unknown id fails with code 404.
        assertEquals(List.of("Received", "Received before", "404"), told);
        // The collected event now reports status 2.
        assertEquals(2, (int) eventStatuses().get("e1"));
    }

    private static Map<String, Integer> eventStatuses() throws InterruptedException {
        // Filled with each event's customized status; a failure is stored under "fail" with its
        // code, so the wait ends either way.
        Map<String, Integer> statuses = new HashMap<>();
        IHBenefitComponent.getInstance().fetchBenefitEventsWithBlock(new IHBenefitEventsCallback() {
            @Override public void onResult(List<IHBenefitEvents> events) {
                events.forEach(e -> statuses.put(e.getId(), e.getCustomized_data().getStatus()));
            }
            @Override public void onFail(FailMessage failMessage) { statuses.put("fail", failMessage.getCode()); }
        });
        NetTestSupport.await(() -> !statuses.isEmpty());
        return statuses;
    }

    @Test
    public void aGuestLogsInThroughASiblingAppWhoseAccessTokenTheServerTradesForATicket() throws Exception {
        AccountTestSupport.Result token = new AccountTestSupport.Result();
        // The current user's access token, fetched before logout so it can come back later as the
        // sibling's answer.
        IHAccountComponent.getInstance().getAppAccessToken(false, token);
        String siblingsToken = token.await().ok.getToken();
        // From here the host app has no user: the guest case.
        IHAccountComponent.getInstance().logout();
        // a sibling of the family that answers auth logins
        PackageInfo math = new PackageInfo();
        math.packageName = "com.obtevex.math";
        math.applicationInfo = new ApplicationInfo();
        math.applicationInfo.packageName = math.packageName;
        // auth_login meta-data set true marks the installed sibling as answering auth logins.
        math.applicationInfo.metaData = new Bundle();
        math.applicationInfo.metaData.putBoolean("auth_login", true);
        shadowOf(app.getPackageManager()).installPackage(math);
        // A content provider registered under the sibling's package, with authority
        // com.obtevex.math.IHContent.
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = math.packageName;
        provider.name = "com.zenritec.sdk.lib.platform.provider.IHContentProvider";
        provider.authority = "com.obtevex.math.IHContent";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        AccountTestSupport.Result family = new AccountTestSupport.Result();
        // Loads both apps' info (ids joined by a comma) into the platform component before the
        // support check.
        IHPlatformComponent.getInstance().getAppInfo(NetTestSupport.APP_ID + ",11", family);
        family.await();

        Boolean[] support = {null};
        // Answers asynchronously; the Boolean slot stays null until then.
        IHBenefitComponent.getInstance().isSupportAuthLogin(s -> support[0] = s);
        NetTestSupport.await(() -> support[0] != null);
        assertTrue(support[0]);
        AccountTestSupport.Result login = new AccountTestSupport.Result();
        IHAccountComponent.getInstance().setMContext(app); // the account component outlives a test's application
        // Starts the sibling with the openAuth link; the result arrives later through
        // ReceiveAccessTokenActivity.
        IHBenefitComponent.getInstance().authLogin(login);
        Intent asked = shadowOf(app).getNextStartedActivity();
        // The link names this app's id as the asker and the sibling's package as host.
        assertEquals("union://" + NetTestSupport.APP_ID + "@com.obtevex.math/openAuth", asked.getDataString());

        // the sibling's answer comes back as a deep link; the server trades its token for a ticket
        String answer = "union://11@" + app.getPackageName() + "/setAuthAccessToken?accessToken=" + siblingsToken + "&udid=" + uid;
        // With is_cancel=0, building the activity from this link completes the pending login.
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(answer + "&is_cancel=0"))).setup();
        login.await();
        // The token was this user's, so the ticket is for the same uid.
        assertEquals(uid, login.ok.getUserid());
        // The server accepts the ticket.
        assertNotNull(AccountApi.issueUToken(login.ok.getTicket()));

        AccountTestSupport.Result cancelled = new AccountTestSupport.Result();
        IHBenefitComponent.getInstance().authLogin(cancelled);
        Robolectric.buildActivity(ReceiveAccessTokenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(answer + "&is_cancel=1"))).setup();
        // The same link with is_cancel=1 ends the pending login with failure code 200100.
        assertEquals(200100, cancelled.await().fail.getCode());
    }

    @Test
    public void aSiblingsAskIsAgreedAndAnsweredWithThisUsersAccessTokenAGuestIsToldToLogIn() throws Exception {
        List<String> host = new ArrayList<>();
        IHBenefitComponent.getInstance().setAuthLoginListener(new ZenriTecAuthLoginCallback() {
            @Override public void needAuthLogin() { host.add("log in"); }
            @Override public void agreeAuthLogin() { host.add("agreed"); }
        });
        IHAccountComponent.getInstance().setMContext(app); // the account component outlives a test's application
        // A sibling's ask: its openAuth link carries its package and app id as JSON in app_info.
        Intent ask = new Intent(Intent.ACTION_VIEW, Uri.parse("union://11@" + app.getPackageName() + "/openAuth"))
                .putExtra("app_info", "{\"package_name\":\"com.obtevex.math\",\"app_id\":\"11\"}");
        // With a user logged in, pressing the login button makes the screen call agreeAuthLogin.
        Robolectric.buildActivity(AccessTokenAuthActivity.class, ask).setup().get().findViewById(R.id.loginBtn).performClick();
        assertEquals(List.of("agreed"), host);
        // the host then hands the sibling this user's access token
        IHBenefitComponent.getInstance().setAuthAccessToken();
        // The answer is sent as a started activity once the access token is fetched.
        NetTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Addressed to the sibling's package, with the user id and the token in the query.
        assertEquals("com.obtevex.math", answer.getPackage());
        assertEquals(uid, answer.getData().getQueryParameter("udid"));
        assertTrue(answer.getData().getQueryParameter("accessToken").startsWith("at-"));

        IHAccountComponent.getInstance().logout();
        // Opened with no user, the screen calls needAuthLogin without any click.
        Robolectric.buildActivity(AccessTokenAuthActivity.class, ask).setup();
        assertEquals(List.of("agreed", "log in"), host);
    }
}
