/*
 * The media player API: a local file and an HLS stream of the stand-in server through the local proxy,
 * the choice of implementation, and player errors (reported through the statistics log).
 */
package com.zenritec.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenritec.media.player.log.IHMediaLog;
import com.zenritec.media.player.server.HttpServer;
import com.zenritec.sdk.lib.network.NetTestSupport;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Each test runs under Robolectric, so listener callbacks reach the events list only when the test
 * drives the main looper through idle() or when await() polls for them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

    /**
     * Every listener registered by listen() appends one string here, in the order the main looper
     * delivers them; the tests compare the whole list, so one extra or missing callback fails
     * them.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void playsALocalFile() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 4096 zero bytes are enough for the player to prepare and, after the second start, to
        // reach completion rather than an error.
        Files.write(clip.toPath(), new byte[4096]);
        MediaPlayer player = player(clip.getPath());

        player.start();
        player.pause();
        player.seekTo(0);
        // idle(0) runs the messages already due without moving the looper clock, so the
        // seek-complete listener reads position 0.
        idle(0);
        assertFalse(player.isPlaying());
        player.start();
        idle(0);
        player.stop();
        player.release();
        // The expected order is prepared from prepareAsync, one info on the first start, the seek,
        // another info after restarting, and completion; stop and release add nothing.
        assertEquals(List.of("prepared", "info 3", "seek 0", "info 10008", "completion"), events);
    }

    @Test
    public void playsAnHlsStreamThroughTheLocalProxy() throws Exception {
        // The query asks for three segments of two seconds each, so the duration read right after
        // preparing is 3 × 2000 = 6000 ms.
        MediaPlayer player = player(withProxy(StandInServer.start() + "/media/hls/index.m3u8?segments=3&seconds=2"));
        assertEquals(6000, player.getDuration());

        player.start();
        // Moving the looper clock 2000 ms moves playback exactly as far, which is what
        // getCurrentPosition reports after the pause.
        idle(2000);
        player.pause();
        assertEquals(2000, player.getCurrentPosition());
        player.seekTo(4000);
        idle(0);
        assertFalse(player.isPlaying());
        player.start();
        // From the seek to 4000, another 2000 ms reaches the 6000 ms end, which yields the
        // completion event.
        idle(2000);
        player.stop();
        player.release();
        assertEquals(List.of("prepared", "info 3", "seek 4000", "info 10008", "completion"), events);
    }

    @Test
    public void proxyPointsThePlaylistSegmentsAtTheOrigin() throws Exception {
        String base = StandInServer.start();
        String url = HttpServer.getProxyUrl(withProxy(base + "/media/hls/index.m3u8?segments=2&seconds=2"));
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/redirect?url="));
        try (InputStream in = new URL(url).openStream()) {
            String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The relative segment names of the playlist come back as absolute origin URLs.
            assertTrue(playlist, playlist.contains("\n" + base + "/media/hls/seg1.ts\n"));
        }

        // an origin that sends the playlist in chunks: the proxy sends it whole, with no chunked header
        com.sun.net.httpserver.HttpServer origin = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of 0 makes the JDK server use chunked transfer encoding, so the proxy
        // must read the body to its end and still resolve seg1.ts against the /live/ directory.
        origin.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("#EXTM3U\n#EXTINF:2.0,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        origin.start();
        try {
            String chunked = "http://127.0.0.1:" + origin.getAddress().getPort() + "/live/index.m3u8";
            try (InputStream in = new URL(HttpServer.getProxyUrl(withProxy(chunked))).openStream()) {
                String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(playlist, playlist.contains("\nhttp://127.0.0.1:" + origin.getAddress().getPort() + "/live/seg1.ts\n"));
            }
        } finally {
            // In finally, so that a failed assertion does not leave the port bound.
            origin.stop(0);
        }
    }

    @Test
    public void anImplementationIsChosenByName() {
        // MediaPlayer(String) picks the implementation by name: "ijk" and the empty string both
        // give IJKMediaPlayer, and an unknown name such as "exo" throws IllegalArgumentException.
        assertEquals("IJKMediaPlayer", impl(new MediaPlayer("ijk")));
        assertEquals("IJKMediaPlayer", impl(new MediaPlayer("")));
        assertThrows(IllegalArgumentException.class, () -> new MediaPlayer("exo"));
    }

    @Test
    public void theIjkResourcesKeepTheIdsItsRClassNames() {
        Context app = RuntimeEnvironment.getApplication();
        // The ids in the ijk module's R class must resolve to entries of the merged resources; a
        // wrong id would return another string or throw.
        assertEquals("Gogo Mini", app.getString(com.zenritec.media.player.ijk.R.string.app_name));
        assertEquals("ijkplayer_dummy", app.getResources().getResourceEntryName(com.zenritec.media.player.ijk.R.string.ijkplayer_dummy));
    }

    private static String impl(MediaPlayer player) {
        // Reads the private mMediaPlayer field through jOOR to see which concrete player the
        // wrapper holds.
        return Reflect.on(player).field("mMediaPlayer").get().getClass().getSimpleName();
    }

    /** A recorder in place of AccountHelp.logAction (statistics), to read the report back. */
    public static class StatisticsLog {
        /**
         * Codes and attribute maps are appended in turn, so even indexes hold codes and odd
         * indexes their maps.
         */
        public final List<Object> actions = new ArrayList<>();

        public void logAction(String code, Map<String, Object> attributes) {
            actions.add(code);
            actions.add(attributes);
        }
    }

    @Test
    public void errorsReachTheListenersAndTheStatisticsLog() throws Exception {
        StatisticsLog log = new StatisticsLog();
        java.lang.reflect.Field field = IHMediaLog.class.getDeclaredField("ZENRITEC_LOG");
        field.setAccessible(true);
        // The static field gets a jOOR Reflect around the recorder, so the log's logAction call
        // lands in StatisticsLog; being static, the change outlasts this test.
        field.set(null, Reflect.on(log));
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4").getPath();
        MediaPlayer player = new MediaPlayer();
        listen(player);
        player.setDataSource(missing);
        player.prepareAsync();
        // A missing file makes preparation fail with error 1 and extra -1004, delivered on the
        // main looper; await polls until it is recorded.
        await("error 1 -1004");
        assertEquals("iHumanPlayer10000", log.actions.get(0));
        // The report holds the source path, the cache flag, the play position and the error type,
        // plus the player's version string.
        assertEquals(Map.of("url", missing, "useCache", 0, "currentTime", 0, "errorType", 1,
                "version", "ff4.0--ijk0.8.8--20210426--001;2023-11-23 18:46:26;a8f0540"), log.actions.get(1));

        // an HLS segment that could not be opened turns the completion into error 101 (extra: failed opens)
        player = player(withProxy(StandInServer.start() + "/media/hls/index.m3u8?segments=3&seconds=1&lost=1"));
        player.start();
        // 3000 ms is the end of a stream of 3 × 1 s with lost=1, and there the last event is error
        // 101 with extra 1, while completion never fires.
        idle(3000);
        assertEquals("error 101 1", events.get(events.size() - 1));
        assertFalse(events.contains("completion"));
    }

    /**
     * Returns a player that is already prepared; prepareAsync reads on a thread of its own, so
     * await polls instead of idling the looper.
     */
    private MediaPlayer player(String source) throws Exception {
        MediaPlayer player = new MediaPlayer();
        listen(player);
        player.setDataSource(source);
        player.prepareAsync();
        await("prepared");
        return player;
    }

    private void listen(MediaPlayer player) {
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        player.setOnSeekCompleteListener(mp -> events.add("seek " + mp.getCurrentPosition()));
        player.setOnCompletionListener(mp -> events.add("completion"));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + what + " " + extra));
    }

    /** The playlist URL, once the local proxy (started with the MediaPlayer class) is listening. */
    public static String withProxy(String url) throws InterruptedException {
        // The proxy starts with the MediaPlayer class, so creating one and releasing it at once is
        // enough.
        new MediaPlayer().release();
        // getProxyUrl hands the URL back unchanged until the proxy is listening, so this loops in
        // 5 ms steps; the URL returned is the original one, not the proxy's.
        while (HttpServer.getProxyUrl(url).equals(url)) {
            Thread.sleep(5);
        }
        return url;
    }

    /** The player reads its source on a thread of its own and reports on the main looper. */
    private void await(String event) throws InterruptedException {
        NetTestSupport.await(() -> events.contains(event));
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock by the given millis and runs each message
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
