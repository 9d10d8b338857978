/*
 * Operation pop-ups (fetched, shown, closed, the redirect opened) and the in-app events page (shown,
 * hidden), from the app's start against the stand-in server.
 */
package com.zenritec.sdk.lib.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventCompleteListener;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalPortraitTransparentWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformApi;
import standin.StandInServer;

/**
 * Drives IHPlatformComponent through two flows on a Robolectric host activity. In the first, an
 * operation pop-up comes from PlatformApi.POPUPS over the network and is shown as a
 * DialogFragment. A click on its background fires the close listener and starts a store intent. In
 * the second, the in-app events page opens IHNormalPortraitTransparentWebViewActivity, and
 * hideInAppEventsPage finishes it again. setUp starts the network support and a fresh host before
 * each test, and every listener appends to the shared events list, whose exact contents the tests
 * assert.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationAndEventsTest {

    /**
     * Host for dialogs and started intents, rebuilt through its full lifecycle by setUp for each
     * test.
     */
    private FragmentActivity activity;
    /**
     * Listeners append labels here in call order; the assertions compare whole lists, so a missing
     * or doubled callback fails.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run before any component call that reaches the server, since the pop-up fetch goes
        // over the network.
        NetTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void popUpIsFetchedShownAndItsClickOpensTheRedirectAndClosesIt() throws Exception {
        // image_url points at a file served from the address StandInServer.start() returns, so the
        // pop-up's image request is answered.
        Map<String, Object> media = Map.of("image_type", 1, "image_url", StandInServer.start() + "/network/file/pop.png",
                "image_path", "", "md5", "", "frame_start", 0, "frame_end", 0);
        // the app's version (2.12.5) within the pop-up's range
        PlatformApi.POPUPS.put(NetTestSupport.APP_ID, List.of(Map.of("popup_place", 3, "popup_id", "p1", "popup_type", 1,
                "media_info", media, "min_version", "2.0.0", "max_version", "3.0.0", "redir_scheme", "market://details?id=com.zenritec.other", "banner_text", "Spring sale")));
        IHCoreConfig.INSTANCE.setAppChannel("google"); // the redirect goes to the channel's store
        // Enabling comes first; the await then polls until place 3's text equals banner_text,
        // which shows the pop-up data has arrived before it is shown.
        IHPlatformComponent.getInstance().enableOperationWindow();
        NetTestSupport.await(() -> "Spring sale".equals(IHPlatformComponent.getInstance().fetchOperationWindowTextWithType(3)));

        // Place 3 matches popup_place above; the close listener records "closed".
        IHPlatformComponent.getInstance().showOperationWindow(activity, 3, () -> events.add("closed"));
        // Runs posted main-thread work so the dialog fragment is committed before the fragment
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) relies on the dialog being the host's only fragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The background image is the clickable area that both closes the pop-up and opens
        // redir_scheme.
        dialog.getDialog().findViewById(R.id.iv_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("closed"), events);
        // The redirect is started on the application, so its shadow, not the activity's, holds the
        // intent.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Cleared before the assertion so the channel is reset even when the assertion fails and
        // the method exits.
        IHCoreConfig.INSTANCE.setAppChannel("");
        assertEquals("https://play.google.com/store/apps/details?id=com.zenritec.other", store.getDataString());
    }

    @Test
    public void inAppEventsPageIsShownAndHidden() {
        // (the check for new events asks the server only in the AHA World SDK (type "6"); this app is type "4")
        IHPlatformComponent.getInstance().showInAppEventsPage(activity, complete("shown"));
        // Lets the posted start of the page run so the intent is recorded on the activity's
        // shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(IHNormalPortraitTransparentWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Builds the page from the intent actually started, so the hide call below has a live page
        // to finish.
        ActivityController<?> controller = Robolectric.buildActivity(IHNormalPortraitTransparentWebViewActivity.class, page).setup();
        // Hiding is requested before the lifecycle is torn down; the listener label "hidden" is
        // what must appear.
        IHPlatformComponent.getInstance().hideInAppEventsPage(complete("hidden"));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Passing events as the message shows what the listeners recorded if the page was not
        // finished.
        assertTrue(events.toString(), controller.get().isFinishing());
        // Only the hide listener's label is present, so the show listener has not fired by this
        // point.
        assertEquals(List.of("hidden"), events);
    }

    /**
     * Builds a completion listener that records the given label in events.
     */
    private IInAppEventCompleteListener complete(String what) {
        return () -> events.add(what);
    }
}
