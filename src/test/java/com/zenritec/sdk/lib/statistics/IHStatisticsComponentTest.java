/*
 * Statistics from the program's start: events stored and uploaded to the stand-in log server (batch and
 * plain), kept when it refuses them; the payment-status report; the statistics proxy's outcome events.
 */
package com.zenritec.sdk.lib.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtevex.gogotown.GameStart;
import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.qrcode.IHQrComponent;
import com.zenritec.sdk.lib.statistics.cache.DBLogDataManager;
import com.zenritec.sdk.lib.statistics.model.BatchLogbean;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHThreadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StatisticsApi;

/**
 * Logs statistics events through IHStatisticsComponent after GameStart.throughLaunch has
 * initialized the app, then reads back what the StatisticsApi server recorded. uploaded() polls
 * the server's EVENTS list and calls flushLogData every 20th try until an event with the wanted
 * eventId and realEventId appears. settle() waits for the statistics thread to go idle before the
 * local store DBLogDataManager is read. Config changes such as batch mode and app id are undone by
 * each test, because IHCoreConfig is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class IHStatisticsComponentTest {

    /**
     * The public API of the component singleton, fetched after the launch in setUp.
     */
    private IHPublicStatisticsApi stats;

    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        // The network must be up before the launch path runs, since the launch initializes the
        // statistics component.
        GameStart.throughLaunch();
        stats = IHStatisticsComponent.getInstance();
    }

    @Test
    public void eventsAreStoredUploadedInBatchesAndRemovedOnceTaken() throws Exception {
        // A common parameter added once is carried by every later event, as the userId assertion
        // shows.
        stats.addCommonParams("userId", "u-1");
        stats.onEvent("evt_a");
        stats.onEvent("evt_b", Collections.singletonMap("k", "v"));
        // The map and list are mutable copies, as the mission log is given modifiable collections.
        stats.logMission("mission_1", new java.util.HashMap<>(Collections.singletonMap("step", 1)), new ArrayList<>(Arrays.asList("go")));
        stats.logStatus("status_1", Collections.singletonMap("hp", 3));
        stats.logPageStart("home");
        stats.logPageEnd("home");

        // Each logging call is matched by the eventId the server records with it and by the
        // caller's name; default mode uploads in batches.
        assertEquals("batch", uploaded("1005000", "evt_a").get("_upload"));
        assertEquals("u-1", uploaded("1005000", "evt_a").get("userId"));
        assertEquals("{\"k\":\"v\"}", uploaded("1005000", "evt_b").get("data"));
        assertTrue(uploaded("1004000", "mission_1").get("data").contains("\"actionList\":[\"go\"]"));
        assertEquals("{\"hp\":3}", uploaded("1007000", "status_1").get("data"));
        // Page logs are recorded with an empty realEventId and the page name inside data.
        assertTrue(uploaded("1008002", "").get("data").contains("\"name\":\"home\""));
        settle();
        // After settling, the store is empty, so uploaded rows are removed from it.
        assertTrue(DBLogDataManager.getInstance().queryLog(false, false).isEmpty());
    }

    @Test
    public void plainModeUploadsEachEventOnItsOwn() throws Exception {
        // Restored in finally so later tests run in batch mode even if the assertion fails.
        IHCoreConfig.INSTANCE.setBatchLog(false);
        try {
            stats.onEvent("evt_plain");
            assertEquals("plain", uploaded("1005000", "evt_plain").get("_upload"));
        } finally {
            IHCoreConfig.INSTANCE.setBatchLog(true);
        }
    }

    @Test
    public void anUploadTheServerRefusesKeepsTheEvents() throws Exception {
        // The server refuses uploads for an app id it does not serve.
        IHCoreConfig.INSTANCE.setAppId("not-served");
        stats.onEvent("evt_refused");
        stats.flushLogData();
        settle();
        List<BatchLogbean> kept = DBLogDataManager.getInstance().queryLog(false, false);
        // The refused event is still stored, and its row content contains realEventId=evt_refused.
        assertTrue(kept.stream().anyMatch(row -> row.getContent().contains("realEventId=evt_refused")));

        IHCoreConfig.INSTANCE.setAppId(NetTestSupport.APP_ID);
        // With the served app id restored, a later flush uploads the kept event as a batch.
        assertEquals("batch", uploaded("1005000", "evt_refused").get("_upload"));
    }

    @Test
    public void payStatusReachesThePayLogServer() throws Exception {
        Map<String, String> pay = new java.util.HashMap<>();
        pay.put("payChannel", "wx");
        pay.put("orderId", "order-6");
        pay.put("status", "1");
        stats.payStatusEvent(pay);
        // The server records the payment under order_id and pay_channel, taken from the map's
        // orderId and payChannel.
        NetTestSupport.await(() -> StatisticsApi.PAYMENTS.stream()
                .anyMatch(p -> "order-6".equals(p.getAsJsonObject().get("order_id").getAsString())
                        && "wx".equals(p.getAsJsonObject().get("pay_channel").getAsString())));
    }

    @Test
    public void theStatisticsProxyLogsEachCallsOutcome() throws Exception {
        // a QR call through the component that wraps its API in the proxy
        IHQrComponent.getInstance().createQrCode("gogo", 64, (path, bitmap) -> { });
        // The wrapped callable throws, and the proxy should log the failure under module lib_core
        // with the exception's text.
        Callable<String> failing = StatisticsProxyUtils.Companion.statisticProxy((Callable<String>) () -> {
            throw new IllegalStateException("no camera");
        }, "lib_core", "IHQrHelp");
        // The proxy rethrows the original exception, so its message is unchanged.
        try {
            failing.call();
        } catch (IllegalStateException expected) {
            assertEquals("no camera", expected.getMessage());
        }
        // Each poll flushes first; both the success and the failure events have to be found before
        // the wait ends.
        NetTestSupport.await(() -> {
            stats.flushLogData();
            return events("1006000", "lib_core").stream().anyMatch(e -> e.get("data").contains("createQrCode")
                            && e.get("data").contains("\"result\":\"success\""))
                    && events("1006000", "lib_core").stream().anyMatch(e -> e.get("data").contains("java.lang.IllegalStateException: no camera"));
        });
    }

    /** The event the server took (internal id, caller's id), flushing the store until it did. */
    private Map<String, String> uploaded(String eventId, String realEventId) throws Exception {
        // A one-element array, so the lambda can count tries.
        int[] tries = {0};
        NetTestSupport.await(() -> {
            // Flushes on the first try and on every 20th try after it, so uploads are not
            // requested on every poll.
            if (tries[0]++ % 20 == 0) {
                stats.flushLogData();
            }
            return !events(eventId, realEventId).isEmpty();
        });
        // The first matching event in upload order.
        return events(eventId, realEventId).get(0);
    }

    /**
     * Scans every recorded event and keeps those whose eventId and realEventId both match; equals
     * is called on the arguments, so events lacking a field are skipped.
     */
    private static List<Map<String, String>> events(String eventId, String realEventId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> e : StatisticsApi.EVENTS) {
            if (eventId.equals(e.get("eventId")) && realEventId.equals(e.get("realEventId"))) {
                found.add(e);
            }
        }
        return found;
    }

    /** Waits until the statistics thread has done what was queued on it. */
    private static void settle() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The marker task is queued behind the work already waiting on the statistics thread.
        IHThreadUtils.Companion.executeInSingletonThread(() -> done.set(true));
        NetTestSupport.await(done::get);
    }
}
