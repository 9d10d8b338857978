/*
 * The SDK libraries beside the platform, from the app's start: feedback (new messages, the page through
 * the JS op/open_feedback), the audio recorder (Java API; the JS module's permission denied reaches the
 * page) and the in-app review on the Google channel (no Play Store here: it ends as a flow that can't show).
 */
package com.zenritec.sdk.lib.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.audio_recorder.core.IHAudioRecorderManager;
import com.zenritec.sdk.lib.feedback.IHFeedbackComponent;
import com.zenritec.sdk.lib.inapp_review.IHInAppReviewComponent;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher;
import com.zenritec.sdk.lib.webkit.ui.IHWebViewJSBridge;
import com.zenritec.sdk.lib.webkit.ui.page.IHNormalLandScapeWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformApi;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    private FragmentActivity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
    }

    @Test
    public void feedbackHasNewForTheLoggedInUserAndThePageOpensFromJs() throws Exception {
        IHFeedbackComponent.getInstance().checkFeedback(hasNew -> answers.add("logged out " + hasNew));
        // The wait for the first answer comes before the login, so the logged-out answer is
        // recorded first.
        NetTestSupport.await(() -> answers.size() == 1);
        AccountTestSupport.finish(AccountTestSupport.login(activity, "13800000032"));
        PlatformApi.FEEDBACK_NEW.add(com.zenritec.sdk.lib.account.IHAccountComponent.getInstance().getCurrentUserId());
        IHFeedbackComponent.getInstance().checkFeedback(hasNew -> answers.add("logged in " + hasNew));
        NetTestSupport.await(() -> answers.size() == 2);
        assertEquals(List.of("logged out false", "logged in true"), answers);

        // The bridge action op/open_feedback starts the feedback page, and bot_type=2 comes out in
        // its URL as bottype=2.
        new IHSchemeDispatcher(activity).openURL("zenritec://bridge?action=op/open_feedback&bot_type=2&orientation=1", 0, null, null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(IHNormalLandScapeWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("ih_sdk_web_url");
        assertTrue(url, url.startsWith("https://m.obtevex.com/h5/native/customer_service/index") && url.contains("bottype=2"));
    }

    @Test
    public void recorderStartsPausesResumesAndStopsIntoAWavAndTheJsModuleAsksFirst() throws Exception {
        File wav = new File(activity.getFilesDir(), "voice.wav");
        IHAudioRecorderManager recorder = IHAudioRecorderManager.getInstance(activity);
        recorder.start(wav.getAbsolutePath(), null);
        // The sleeps let real time pass between the recorder's steps, since the test does not move
        // any clock by hand here.
        Thread.sleep(200);
        recorder.pause();
        Thread.sleep(100);
        recorder.restart();
        Thread.sleep(200);
        recorder.stop(path -> answers.add(path));
        // A WAV header alone is 44 bytes, so a longer file shows that audio data was written, and
        // answers shows that stop reported its path.
        NetTestSupport.await(() -> !answers.isEmpty() && wav.length() > 44);
        assertEquals(wav.getAbsolutePath(), answers.get(0));
        assertEquals("RIFF", new String(Files.readAllBytes(wav.toPath()), 0, 4));

        // The theme is set before the page is built, so the permission's explanation can be shown
        // as an AppCompat dialog.
        activity.setTheme(com.obtevex.gogotown.R.style.Theme_ZenriTecSDK); // the permission's explanation is an AppCompat dialog
        android.webkit.WebView page = new android.webkit.WebView(activity);
        activity.setContentView(page);
        // attachWebView registers the bridge on the page under JSBridgeName, and it is read back
        // from there to call openURL as the page's script would.
        IHWebViewJSBridge.attachWebView(activity, page);
        ((IHWebViewJSBridge) shadowOf(page).getJavascriptInterface(IHWebViewJSBridge.JSBridgeName))
                .openURL("zenritec://bridge?action=start_record", 0, "onRecord");
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the microphone is asked for first: no
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal has to come back to the page as a call of the given JS callback, onRecord,
        // with the permission message.
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:onRecord(") && answer.contains("permission is not granted"));
    }

    @Test
    public void aPausedRecordingStopsIntoAWavWithItsLengths() throws Exception {
        File wav = new File(activity.getFilesDir(), "paused.wav");
        IHAudioRecorderManager recorder = IHAudioRecorderManager.getInstance(activity);
        recorder.start(wav.getAbsolutePath(), null);
        Thread.sleep(200);
        recorder.pause();
        Thread.sleep(100);
        // stop is called while the recording is paused, so the header has to be written from what
        // was recorded before the pause.
        recorder.stop(path -> answers.add(path));
        NetTestSupport.await(() -> !answers.isEmpty() && wav.length() > 44);
        assertEquals(wav.getAbsolutePath(), answers.get(0));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Bytes 40 to 43 hold the data length in little-endian order, so a file of 44 + N bytes
        // has to hold N there.
        assertEquals(bytes.length - 44, ByteBuffer.wrap(bytes, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void googleReviewWithoutAStoreEndsAsTheCodeHandlesAFlowThatCannotShow() throws Exception {
        IHCoreConfig.INSTANCE.setAppChannel("google");
        IHInAppReviewComponent.getInstance().showInAppReview(activity, () -> answers.add("complete"));
        NetTestSupport.await(() -> !answers.isEmpty());
        // The channel is reset before the assert, so a failing assert does not leave "google"
        // behind for other tests.
        IHCoreConfig.INSTANCE.setAppChannel("");
        assertEquals(List.of("complete"), answers);
    }
}
