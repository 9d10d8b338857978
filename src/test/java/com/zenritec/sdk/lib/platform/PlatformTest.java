/*
 * The platform from the app's start: the app family's info and the union id (from a sibling app's provider),
 * the region into the config (and the caller told when there is none), the hide-entry switch and gray mode,
 * market routing by channel, and this app's own provider answering a sibling's query.
 */
package com.zenritec.sdk.lib.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.platform.callback.RegionChangeNotify;
import com.zenritec.sdk.lib.platform.config.IHConfigComponent;
import com.zenritec.sdk.lib.platform.modular.SupportAppInfoManager;
import com.zenritec.sdk.lib.platform.prepublish.IHPrePublishSwitchComponent;
import com.zenritec.sdk.lib.platform.utils.IHMarketUtils;
import com.zenritec.sdk.lib.platform.utils.PlatformProfessionUtils;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.content.IHContentContract;
import com.zenritec.sdk.lib.utils.persistence.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformApi;

/**
 * Exercises the platform component and its helpers against PlatformApi's server data and
 * Robolectric's package manager and content providers. The app family lookup registers
 * SiblingProvider under a sibling package, so getAppInfo reads its union id and caches it in
 * memory and SharedPreferences. Region, hide-entry and gray-mode data flow from the server into
 * IHCoreConfig, IHPlatformComponent and IHConfigComponent. IHMarketUtils turns packages and URLs
 * into intents that depend on the channel. The app's own provider is read back through read.
 * Static server maps and config changed by a test are reset at its end, because they persist
 * across tests in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /** A sibling app's provider: its union id. */
    public static class SiblingProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and selection and always returns one row in column "value", the column
         * read() and the platform take the union id from.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"union-of-sibling"});
            return cursor;
        }
        /**
         * The remaining operations are not used by the lookup and return empty results.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The Robolectric application, whose package manager and content resolver the tests register
     * packages and providers on.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appFamilyInfoFindsTheSiblingAndTakesItsUnionId() throws Exception {
        // The app's own entry uses its own package as app_scheme; the assertion on
        // mSupportAppInfos shows it is left out of the sibling list.
        PlatformApi.APPS.put(NetTestSupport.APP_ID, Map.of("appid", NetTestSupport.APP_ID, "app_scheme", app.getPackageName()));
        PlatformApi.APPS.put("90002", Map.of("appid", "90002", "name_en", "Sibling", "app_scheme", "com.zenritec.sibling"));
        // Declares the provider under the sibling's package and authority so the package manager
        // reports the sibling as having one.
        ProviderInfo info = new ProviderInfo();
        info.packageName = "com.zenritec.sibling";
        info.name = "com.zenritec.sdk.lib.platform.provider.IHContentProvider";
        info.authority = "com.zenritec.sibling.IHContent";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        // Binds SiblingProvider to that authority, so a query to the sibling's authority reaches
        // it and gets "union-of-sibling".
        Robolectric.buildContentProvider(SiblingProvider.class).create(info);
        // Clears both the in-memory and stored union id, so the assertions can only pass if the
        // value came from the sibling's provider.
        IHPlatformComponent.setUNION_ID(null);
        SPUtils.getInstance("sp_one_key_login").remove("sp_key_union_id");

        List<String> answers = new ArrayList<>();
        // Several app ids are passed comma-joined in one string.
        IHPlatformComponent.getInstance().getAppInfo(NetTestSupport.APP_ID + ",90002", new ZenriTecCallback() {
            @Override public void onSuccess(ResultMessage m) { answers.add("ok"); }
            @Override public void onFailure(FailMessage f) { answers.add("fail"); }
        });
        NetTestSupport.await(() -> !answers.isEmpty());
        assertEquals(List.of("ok"), answers);
        // Only the sibling's package is kept as a supported app, keyed by its app_scheme.
        assertEquals(List.of("com.zenritec.sibling"), new ArrayList<>(SupportAppInfoManager.getInstance().mSupportAppInfos.keySet()));
        // The union id is stored in memory and persisted under sp_key_union_id in the
        // sp_one_key_login store.
        assertEquals("union-of-sibling", IHPlatformComponent.getUNION_ID());
        assertEquals("union-of-sibling", SPUtils.getInstance("sp_one_key_login").getString("sp_key_union_id"));
    }

    @Test
    public void regionGoesIntoTheConfigAndNoRegionTellsTheCallerOfTheFailure() throws Exception {
        // Records each region reported and "fail" for onFail, so one list shows both outcomes in
        // order.
        List<String> told = new ArrayList<>();
        RegionChangeNotify notify = new RegionChangeNotify() {
            @Override public void regionChanged(String region) { told.add(region); }
            @Override public void onFail() { told.add("fail"); }
        };
        PlatformApi.region = "Abroad";
        PlatformProfessionUtils.fetchRegion(notify);
        NetTestSupport.await(() -> told.size() == 1);
        // The fetched region lands in the shared config, together with area code "86".
        assertEquals("Abroad", IHCoreConfig.INSTANCE.getRegion());
        assertEquals("86", IHCoreConfig.INSTANCE.getAreaCode());

        // With no region on the server the callback's onFail runs instead of regionChanged.
        PlatformApi.region = null;
        PlatformProfessionUtils.fetchRegion(notify);
        NetTestSupport.await(() -> told.size() == 2);
        assertEquals(List.of("Abroad", "fail"), told);
        // Restores the server's region so later tests see "Domestic".
        PlatformApi.region = "Domestic";
    }

    @Test
    public void hideEntrySwitchAndGrayModeFollowTheServer() throws Exception {
        PlatformApi.HIDDEN.put(NetTestSupport.APP_ID, List.of("rcmd"));
        PlatformApi.GRAY.add(NetTestSupport.APP_ID);
        assertTrue(IHPlatformComponent.getInstance().isCanShow("rcmd")); // the switch is off until the app enables it
        IHPlatformComponent.getInstance().enableAuditSwitch();
        assertFalse(IHPlatformComponent.getInstance().isCanShow("activity")); // all hidden until the server answers
        // Polls until the server's answer arrives; after that only the entries in HIDDEN stay
        // hidden.
        NetTestSupport.await(() -> IHPlatformComponent.getInstance().isCanShow("activity"));
        assertFalse(IHPlatformComponent.getInstance().isCanShow("rcmd"));

        // Sends the launch-dismiss action through ZenriTecRouter before the config component is
        // started again.
        ZenriTecRouter.getInstance().notifyAction("ih_launch_dismiss_action");
        // where an earlier test's launch screen was dismissed in this JVM, the router holds that dismissal and
        // answered this start's config at once: it binds again, as a new process's start would
        IHConfigComponent.getInstance().initialize(app);
        // blackModeEnabled turns true once the GRAY entry for this app id has been fetched.
        NetTestSupport.await(() -> IHConfigComponent.getInstance().blackModeEnabled());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity created while gray mode is on gets a hardware layer on its decor view.
        assertEquals(View.LAYER_TYPE_HARDWARE, next.getWindow().getDecorView().getLayerType());
        // Clears the hidden modules so "rcmd" is not hidden in later tests in the same JVM.
        IHPrePublishSwitchComponent.INSTANCE.getMHideModules().clear();
    }

    @Test
    public void marketAndAppRoutingStartTheChannelsIntent() {
        IHCoreConfig.INSTANCE.setAppChannel("google");
        // With channel "google", gotoMarket starts the store's web page for the package.
        IHMarketUtils.gotoMarket("com.zenritec.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.zenritec.other",
                shadowOf(app).getNextStartedActivity().getDataString());
        // gotoBrowser starts the URL unchanged.
        IHMarketUtils.gotoBrowser("https://page.example/a");
        assertEquals("https://page.example/a", shadowOf(app).getNextStartedActivity().getDataString());

        // With the package not installed, canOpenApp is false.
        assertFalse(IHMarketUtils.canOpenApp("com.zenritec.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.zenritec.other";
        // Opening an app needs both an installed package and a launcher activity that resolves for
        // the launcher intent below.
        shadowOf(app.getPackageManager()).installPackage(other);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zenritec.other");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve("com.zenritec.other", "com.zenritec.other.Main"));
        assertTrue(IHMarketUtils.canOpenApp("com.zenritec.other"));
        // openApp reports success and starts the launcher activity of that package.
        assertTrue(IHMarketUtils.openApp("com.zenritec.other"));
        assertEquals("com.zenritec.other", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Resets the channel so later tests don't route through "google".
        IHCoreConfig.INSTANCE.setAppChannel("");
    }

    @Test
    public void ownProviderAnswersASiblingsQueryForUnionIdAndLoginStatus() throws Exception {
        // The app's provider reads the union id from the same preferences store the family lookup
        // writes to.
        SPUtils.getInstance("sp_one_key_login").put("sp_key_union_id", "union-here");
        // The authority is derived from the app, so the query reaches this app's own provider.
        String authority = IHContentContract.getAuthority(app);
        assertEquals("union-here", read(IHContentContract.buildUnionIdUri(authority)));
        AccountTestSupport.start();
        // Login status reads "0" before a login and "2" after AccountTestSupport completes one
        // with that phone number.
        assertEquals("0", read(IHContentContract.buildLoginStatusUri(authority)));
        AccountTestSupport.finish(AccountTestSupport.login(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get(), "13800000031"));
        assertEquals("2", read(IHContentContract.buildLoginStatusUri(authority)));
    }

    /**
     * Queries the URI through the content resolver, asserts that at least one row exists, and
     * returns the "value" column of the first row; try-with-resources closes the cursor.
     */
    private String read(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndex("value"));
        }
    }

    /**
     * Builds a ResolveInfo naming package and activity, which ShadowPackageManager returns for the
     * registered launcher intent so that openApp finds a target.
     */
    private static android.content.pm.ResolveInfo resolve(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }
}
