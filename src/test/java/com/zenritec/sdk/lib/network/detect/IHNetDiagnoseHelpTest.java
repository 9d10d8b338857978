/*
 * The network-diagnosis screen opened from the game: its log filled from the device and from probes of
 * the stand-in server, copy to the clipboard, and the stages' failure paths and the close listeners.
 */
package com.zenritec.sdk.lib.network.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtevex.gogotown.GameStart;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.network.detect.ui.IHPortraitNetDetectActivity;
import com.zenritec.sdk.lib.utils.IHMD5Utils;
import com.zenritec.sdk.lib.utils.IHFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IHNetDiagnoseHelpTest {

    private Activity game;

    /**
     * Every test starts the local server, takes the game's activity and gives the Wi-Fi shadow a
     * DHCP lease so the diagnosis can report a gateway.
     */
    @Before
    public void setUp() throws Exception {
        NetTestSupport.start();
        game = GameStart.game();
        DhcpInfo lease = new DhcpInfo();
        lease.gateway = 0x0101A8C0;
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);
    }

    @Test
    public void screenFillsItsLogFromDeviceAndProbesAndCopiesIt() throws Exception {
        // the detect file the code names is, like the COS probe's upload, the app's test image
        File image = new File(game.getCacheDir(), "expected.jpeg");
        // The digest of the copied asset is passed as the expected MD5, so the CDN stage's
        // download can pass its MD5 check.
        IHFileUtils.INSTANCE.copyDatas(game.getAssets().open("sdk_detect_test.jpeg"), image.getPath());
        // The config carries the user ID, the API URL to probe, the CDN file URL and the file's
        // expected MD5.
        ActivityController<IHPortraitNetDetectActivity> screen = open(new IHNetDiagnoseHelp.IHNetDiagnoseConfig("10086",
                "https://api.vendor.example/network/echo?appid=" + NetTestSupport.APP_ID, "https://files.example/detect.jpeg", IHMD5Utils.getFileMD5(image)), null);
        String log = finishedLog(screen.get());
        assertTrue(log, log.contains("User ID: 10086\n"));
        assertTrue(log, log.contains("Network: connected\n"));
        assertTrue(log, log.contains("Gateway: 192.168.1.1\n"));
        assertTrue(log, log.contains("Public IP: 127.0.0.1\n"));
        // The (?s) flag lets . match newlines, so each regex checks the order of the API stage's
        // lines inside the whole log while the timing digits vary.
        assertTrue(log, log.matches("(?s).*API check\n\nDNS: 127\\.0\\.0\\.1,time:\\d+ms\n"
                + "connect to api...\nresponse httpCode:200,time:\\d+ms\n\ntraceroute failed.*"));
        assertTrue(log, log.matches("(?s).*CDN check\n\nDNS: 127\\.0\\.0\\.1.*response code:200.*MD5 check passed\n\ntraceroute failed.*"));

        // Copy puts the exact log text on the clipboard and confirms with a toast.
        screen.get().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Log copied", ShadowToast.getTextOfLatestToast());
        screen.destroy();
    }

    @Test
    public void failingStagesStillEndTheRunAndClosingCallsTheListeners() throws Exception {
        List<String> calls = new ArrayList<>();
        // The listener passed to hideNetDiagnose is recorded as "complete"; the per-screen
        // listener is recorded as "close", and both run only when the screen is destroyed.
        IHNetDiagnoseHelp.INSTANCE.hideNetDiagnose(() -> calls.add("complete"));
        // An empty user ID and an API URL with no scheme make the API stage fail; the run must
        // still finish, and the log shows the URL error as "null:no protocol: not a url".
        ActivityController<IHPortraitNetDetectActivity> screen = open(new IHNetDiagnoseHelp.IHNetDiagnoseConfig("",
                "not a url", "https://files.example/detect.jpeg", "809b64437212ba2bd05be782ceaec883"), () -> calls.add("close"));
        String log = finishedLog(screen.get());
        assertTrue(log, log.contains("null:no protocol: not a url"));
        // The given digest does not match the downloaded file, so the CDN stage logs its MD5
        // failure.
        assertTrue(log, log.contains("MD5 check failed\n"));
        screen.destroy();
        // The order is fixed: the screen's close listener runs before the complete listener.
        assertEquals(List.of("close", "complete"), calls);
    }

    /**
     * Robolectric records started activities without launching them, so open takes the intent
     * showNetDiagnose started, checks that it targets the portrait screen and builds that screen
     * through create, start and resume.
     */
    private ActivityController<IHPortraitNetDetectActivity> open(IHNetDiagnoseHelp.IHNetDiagnoseConfig config,
                                                               IHNetDiagnoseHelp.IHNetDiagnoseListener listener) {
        IHNetDiagnoseHelp.INSTANCE.showNetDiagnose(game, config, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(IHPortraitNetDetectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IHPortraitNetDetectActivity.class, intent).setup();
    }

    /**
     * The probes run asynchronously; the log is read only once the title reads "Network diagnosis
     * finished", which marks the end of every stage.
     */
    private static String finishedLog(Activity screen) throws InterruptedException {
        TextView title = screen.findViewById(R.id.tv_title);
        NetTestSupport.await(() -> title.getText().toString().equals("Network diagnosis finished"));
        return ((TextView) screen.findViewById(R.id.tv_content)).getText().toString();
    }
}
