/*
 * The app-update check the start makes (IHCheckUpdateHelp.getInstance) against the stand-in server: a newer
 * release opens the update screen (later allowed, or enforced), the same version opens nothing.
 */
package com.zenritec.sdk.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.update.R;
import com.zenritec.sdk.module.update.ui.CheckUpdateActivity;
import com.zenritec.sdk.module.update.utils.IHCheckUpdateSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import standin.DownloadApi;

@RunWith(RobolectricTestRunner.class)
public class IHCheckUpdateHelpTest {

    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // a fresh process: the check runs once a process (its singleton), the screen shows once a process
        Field instance = IHCheckUpdateHelp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        IHCheckUpdateHelp.Companion.setShowedUpdateView(false);
        DownloadApi.UPDATE_ASKED.clear();
        app.clearNextStartedActivities();
    }

    /** Runs the check as the start does and returns the screen it opened, if any. */
    private CheckUpdateActivity check(String newest) throws Exception {
        IHCheckUpdateHelp.getInstance();
        NetTestSupport.await(() -> !DownloadApi.UPDATE_ASKED.isEmpty());
        NetTestSupport.await(() -> IHCheckUpdateSPUtils.INSTANCE.getLastUpdateInfo() != null
                && newest.equals(IHCheckUpdateSPUtils.INSTANCE.getLastUpdateInfo().getNewest_version()));
        NetTestSupport.settle(); // the screen, if any, is started right after the info is saved
        if (IHCheckUpdateHelp.Companion.getShowedUpdateView()) {
            NetTestSupport.await(() -> app.peekNextStartedActivity() != null);
        }
        Intent intent = app.getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(CheckUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void aNewerReleaseShowsTheUpdateScreen() throws Exception {
        DownloadApi.RELEASES.put(NetTestSupport.APP_ID, new DownloadApi.Release("2.13.0", "New levels", null));
        CheckUpdateActivity screen = check("2.13.0");
        assertEquals(NetTestSupport.APP_ID, DownloadApi.UPDATE_ASKED.get(0));
        assertEquals("New levels", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        View later = screen.findViewById(R.id.btn_latter_update);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, IHCheckUpdateSPUtils.INSTANCE.getUpdateRejectTime());
    }

    @Test
    public void anEnforcedReleaseHasNoLaterAndTheSameVersionShowsNothing() throws Exception {
        DownloadApi.RELEASES.put(NetTestSupport.APP_ID, new DownloadApi.Release("2.13.0", "Must update", "2.13.0"));
        assertEquals(View.GONE, check("2.13.0").findViewById(R.id.btn_latter_update).getVisibility());

        setUp();
        DownloadApi.RELEASES.put(NetTestSupport.APP_ID, new DownloadApi.Release("2.12.5", "Same", null));
        assertNull(check("2.12.5"));

        setUp(); // versions compare segment by segment: 3.0.0 is newer than 2.12.5
        DownloadApi.RELEASES.put(NetTestSupport.APP_ID, new DownloadApi.Release("3.0.0", "Next", null));
        assertNotNull(check("3.0.0"));
    }
}
