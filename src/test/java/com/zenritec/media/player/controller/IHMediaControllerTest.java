/*
 * The playback controller's states (0 idle, 1 playing, 2 paused, 3 error, 4/5 seeking, 6 completed), load
 * states and completion reasons, following the player's events on an HLS stream of the stand-in server.
 */
package com.zenritec.media.player.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenritec.media.player.MediaPlayerTest;
import com.zenritec.sdk.lib.network.NetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IHMediaControllerTest {

    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> loads = new ArrayList<>();
    private final List<Integer> reasons = new ArrayList<>();

    @Test
    public void statesFollowThePlayer() throws Exception {
        IHMediaController controller = controller("segments=3&seconds=2");
        controller.start();
        await(controller);
        assertEquals(List.of(1), states);
        controller.pause();
        controller.seekTo(4000);
        idle(0);
        controller.seekTo(1000);
        idle(0);
        assertEquals(1000, controller.getCurrentPosition());
        controller.start();
        idle(5000);
        controller.stop();
        controller.release();
        assertEquals(List.of(1, 2, 4, 2, 5, 2, 1, 6, 0), states);
        assertEquals(List.of(4, 3), loads);
        assertEquals(List.of(0, 2), reasons);
    }

    @Test
    public void playerErrorsEndInTheErrorState() throws Exception {
        // a segment the stream lacks: the player's error 101 is completion reason 3
        IHMediaController controller = controller("segments=2&seconds=1&lost=0");
        controller.start();
        await(controller);
        idle(2000);
        assertEquals(3, controller.getCurrentState());
        assertEquals(List.of(3), reasons);

        // a source that can't be read: completion reason 1
        controller.setDataSource("/no/such/file.mp4");
        controller.start();
        NetTestSupport.await(() -> reasons.size() >= 2);
        assertEquals(List.of(3, 1), reasons);
        assertEquals(3, controller.getCurrentState());
    }

    private IHMediaController controller(String query) throws Exception {
        IHMediaController controller = new IHMediaController(RuntimeEnvironment.getApplication());
        controller.getMediaControllerListener().addOnPlaybackStateChangedListener(states::add);
        controller.getMediaControllerListener().addOnLoadStateChangedListener(loads::add);
        controller.getMediaControllerListener().addOnCompletionListener((IMediaController.OnCompletionListener) reasons::add);
        controller.setDataSource(MediaPlayerTest.withProxy(StandInServer.start() + "/media/hls/index.m3u8?" + query));
        return controller;
    }

    /** The player reads its source on a thread of its own and reports on the main looper. */
    private static void await(IHMediaController controller) throws InterruptedException {
        NetTestSupport.await(controller::isPrepared);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
