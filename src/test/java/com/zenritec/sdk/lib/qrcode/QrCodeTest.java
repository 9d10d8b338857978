/*
 * QR codes: one drawn (and cached) through IHQrComponent for a text reads back as that text on the scanning screen, which hands
 * it to its bridge and closes (a picture without a code leaves it scanning; empty content draws nothing); a quick repeat of a request is dropped and a later one comes from the cache.
 */
package com.zenritec.sdk.lib.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtevex.gogotown.GameStart;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obtevex.gogotown.MainActivity;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.qrcode.modular.RealQrcodeApi;
import com.zenritec.sdk.lib.qrcode.ui.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Checks QR code creation through IHQrComponent and RealQrcodeApi together with decoding on
 * ScanningActivity. create() waits for each callback and collects file paths in paths and the last
 * bitmap in drawn. Decoding that bitmap on the scanning screen's ZXingView hands the text to the
 * bridge set on ScanQrcodeBridgeCall, finishes the screen and clears the bridge. Repeated requests
 * for the same content are timed to show that a near-immediate second one never answers while a
 * later one returns the cached file path.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * Each creation callback appends here; tests rely on the index order of the answers.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Bitmap from the latest create() call, decoded later by the scanner.
     */
    private Bitmap drawn;

    @Test
    public void drawnCodeIsReadBackByTheScanningScreen() throws Exception {
        create("https://m.app.example/invite?code=42");
        // A non-empty content answers with a path to a file that exists on disk.
        assertTrue(new File(paths.get(0)).isFile());
        // Empty content still answers at once, as the assertion reads paths.get(1) without
        // waiting, and no file is drawn.
        IHQrComponent.getInstance().createQrCode("", 300, (path, bitmap) -> paths.add(path + bitmap));
        assertEquals("null", paths.get(1));

        Activity game = GameStart.game();
        List<String> scanned = new ArrayList<>();
        // The bridge collects the decoded text, so an empty list means nothing was read.
        ScanQrcodeBridgeCall.getInstance().setOperationBridge(scanned::add);
        // The screen is started through launch and then built from the recorded intent, so it gets
        // the same extras the app would pass.
        ScanningActivity.launch(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ScanningActivity screen = Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
        ZXingView scanner = screen.findViewById(R.id.activity_qr_sacn_zxingview);
        // A blank 300×300 picture holds no code.
        scanner.decodeQRCode(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertTrue(scanned.isEmpty() && !screen.isFinishing()); // nothing read: the screen keeps scanning
        // Decoding the bitmap that was drawn earlier yields the original text, checked by the
        // assertion that follows.
        scanner.decodeQRCode(drawn);
        assertEquals(List.of("https://m.app.example/invite?code=42"), scanned);
        assertTrue(screen.isFinishing());
        // After one delivery the screen clears the bridge, so a later scan can't reach the old
        // receiver.
        assertNull(ScanQrcodeBridgeCall.getInstance().getScanQrcodeBridge());
    }

    @Test
    public void quickRepeatIsDroppedAndALaterOneComesFromTheCache() throws Exception {
        // Two fresh RealQrcodeApi instances 5 ms apart with the same content; the second request
        // has to be dropped.
        new RealQrcodeApi().createQrCode("repeat me", 300, (path, bitmap) -> paths.add(path));
        Thread.sleep(5);
        new RealQrcodeApi().createQrCode("repeat me", 300, (path, bitmap) -> paths.add("again"));
        NetTestSupport.await(() -> !paths.isEmpty());
        // The wait and the main-looper idle let any late answer arrive, so a count of 1 shows the
        // repeat never answered.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paths.size());
        create("repeat me");
        // A later request for the same content gets the same path as the first one, served from
        // the cache.
        assertEquals(paths.get(0), paths.get(1));
    }

    /**
     * Requests a code and blocks until the callback has added a path, keeping the bitmap in drawn.
     */
    private void create(String content) throws InterruptedException {
        int before = paths.size();
        IHQrComponent.getInstance().createQrCode(content, 300, (path, bitmap) -> {
            paths.add(path);
            drawn = bitmap;
        });
        NetTestSupport.await(() -> paths.size() > before);
    }
}
