/*
 * From the app's start: the business config (the server's time to the time-change listener, a silenced
 * stream to the silent-mode listener), the A/B config (cached value first, then the server's), AppsFlyer
 * attribution (started, its conversions to the callback and uploaded once) and the app family's install report.
 */
package com.zenritec.sdk.lib.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.obtevex.gogotown.GameStart;
import com.zenritec.library.accountsdk.AccountHelp;
import com.zenritec.sdk.lib.abtest.IHABTestComponent;
import com.zenritec.sdk.lib.attribution.IHAttributionComponent;
import com.zenritec.sdk.lib.competitor.IHCompetitorComponent;
import com.zenritec.sdk.lib.config.IHBusinessConfigComponent;
import com.zenritec.sdk.lib.config.broadcast.ZenriTecReceiver;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage;
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformApi;
import standin.StatisticsApi;

@RunWith(RobolectricTestRunner.class)
public class ConfigAbAttributionTest {

    private Application app;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void businessConfigTellsItsTimeAndSilentListeners() throws Exception {
        AccountHelp.getInstance().registerGlobalTimeChangeReceiver(() -> got.add("time"));
        AccountHelp.getInstance().addSilentDetectorListener(() -> got.add("silent"));
        IHBusinessConfigComponent config = (IHBusinessConfigComponent) IHBusinessConfigComponent.getInstance();
        // a request of an earlier test whose answer went with its main looper leaves the flag set
        config.setStartRequestServerTime(false);
        ZenriTecReceiver receiver = new ZenriTecReceiver(); // as the system delivers the broadcasts
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        NetTestSupport.await(() -> got.contains("time"));
        assertTrue(IHBusinessConfigComponent.isSyncTime());

        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        receiver.onReceive(app, new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(List.of("time", "silent"), got);
    }

    @Test
    public void abConfigGivesTheCachedValueFirstThenTheServers() throws Exception {
        IHSpStorage.getInstance("ih_sdk_abtest").putString("abtest_config", "[{\"abtest_id\":\"old\"}]");
        PlatformApi.AB_GROUPS.put(NetTestSupport.APP_ID, List.of(Map.of("abtest_id", "t1", "resource", "r1", "policy_id", "p1")));
        IHABTestComponent.getInstance().getABConfig(got::add);
        assertEquals(List.of("[{\"abtest_id\":\"old\"}]"), got);
        GameStart.throughLaunch();
        // where an earlier test's launch screen was dismissed, the router holds that dismissal and this start's
        // listener took it at once: it binds again, as a new process's start would
        IHABTestComponent.getInstance().initialize(app);
        String server = "[{\"abtest_id\":\"t1\",\"resource\":\"r1\",\"policy_id\":\"p1\"}]";
        NetTestSupport.await(() -> got.contains(server));
        assertEquals(server, IHSpStorage.getInstance("ih_sdk_abtest").getString("abtest_config"));
    }

    /** AppsFlyer's own instance (served, its servers out of reach): init and start keep what the code hands them. */
    @Implements(className = "com.appsflyer.internal.AFb1vSDK")
    public static class ShadowAppsFlyer {
        static AppsFlyerConversionListener listener;
        static final List<String> started = new ArrayList<>();

        @Implementation
        protected AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
            listener = conversionListener;
            return null;
        }

        @Implementation
        protected void start(Context context, String key, AppsFlyerRequestListener requestListener) {
            started.add(key);
            requestListener.onSuccess();
        }
    }

    @Test
    public void attributionIsStartedItsConversionsReachTheCallbackOnceUploadedAndTheFamilysInstallsAreReported() throws Exception {
        IHAttributionComponent.getInstance().enableAFAttribution(app, got::add);
        ShadowAppsFlyer.listener.onConversionDataSuccess(Map.of("af_status", "Organic")); // before the start: dropped
        IHAttributionComponent.getInstance().startAFAttribution();
        assertEquals(List.of("YOUR_APPSFLYER_DEV_KEY"), ShadowAppsFlyer.started);
        ShadowAppsFlyer.listener.onConversionDataSuccess(Map.of("af_status", "Organic"));
        assertEquals(List.of("{\"af_status\":\"Organic\"}"), got);
        IHSpStorage saved = IHSpStorage.getInstance("ih_sdk_attribution_mmkv_tag");
        NetTestSupport.await(() -> !saved.getString("ih_sdk_mmkv_save_attribution_key").isEmpty());
        assertEquals(saved.getString("ih_sdk_mmkv_save_attribution_key"), PlatformApi.ATTRIBUTIONS.get(IHDeviceUtils.INSTANCE.getDeviceId()));
        PlatformApi.ATTRIBUTIONS.clear(); // uploaded once: a later conversion reaches the callback alone
        ShadowAppsFlyer.listener.onConversionDataSuccess(Map.of("af_status", "Non-organic"));
        assertEquals(2, got.size());

        // the install report names the app family's apps, which the platform knows once it has fetched them (the
        // platform keeps the records it fetched: PlatformTest's sibling)
        PlatformApi.APPS.put("90002", Map.of("appid", "90002", "name_en", "Sibling", "app_scheme", "com.zenritec.sibling"));
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.zenritec.sibling";
        shadowOf(app.getPackageManager()).installPackage(sibling);
        IHPlatformComponent.getInstance().getAppInfo("90002", new ZenriTecCallback() {
            @Override public void onSuccess(ResultMessage m) { got.add("family"); }
            @Override public void onFailure(FailMessage f) { got.add("no family"); }
        });
        NetTestSupport.await(() -> got.size() == 3);
        GameStart.throughLaunch(); // its second stage enables the report
        StatisticsApi.EVENTS.removeIf(e -> "1001700".equals(e.get("realEventId")));
        IHCompetitorComponent.getInstance().uploadIHAppInstallEvent();
        int[] tries = {0};
        NetTestSupport.await(() -> {
            if (tries[0]++ % 20 == 0) {
                IHStatisticsComponent.getInstance().flushLogData();
            }
            return StatisticsApi.EVENTS.stream().anyMatch(e -> "1001700".equals(e.get("realEventId"))
                    && "{\"package\":\"com.zenritec.sibling\",\"status\":\"1\"}".equals(e.get("data")));
        });
        assertTrue(PlatformApi.ATTRIBUTIONS.isEmpty());
    }
}
