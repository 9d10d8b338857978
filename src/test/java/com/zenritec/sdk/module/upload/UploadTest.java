/*
 * Uploads from the program's start against the stand-in server: an avatar by path and by bitmap, and an
 * audio file; the server holds what it was sent.
 */
package com.zenritec.sdk.module.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.zenritec.library.accountsdk.ainterface.upload.IHUploadCallback;
import com.zenritec.sdk.lib.account.AccountTestSupport;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.network.NetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.DownloadApi;

/**
 * NATIVE graphics mode runs Android's real bitmap code under Robolectric, so compress writes an
 * actual PNG file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

    @Test
    public void avatarByPathAndBitmapAndAudioReachTheServer() throws Exception {
        NetTestSupport.start();
        // An 8x8 ARGB_8888 bitmap, saved to avatar.png for the path upload and later uploaded
        // directly.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AccountTestSupport.Result byPath = new AccountTestSupport.Result();
        IHBusinessUploadComponent.getInstance().uploadAvatarImage(image.getAbsolutePath(), 80, byPath);
        String avatar = byPath.await().ok.getAvatar();
        // The part of the avatar URL after its last '/' is the key into DownloadApi.UPLOADS, so
        // "a/b/c" gives "c"; with no '/', lastIndexOf gives -1 and the whole string is used.
        assertEquals("1", DownloadApi.UPLOADS.get(avatar.substring(avatar.lastIndexOf('/') + 1)).getKey());

        AccountTestSupport.Result byBitmap = new AccountTestSupport.Result();
        IHBusinessUploadComponent.getInstance().uploadAvatarImage(bitmap, 80, byBitmap);
        // Only a download URL is checked here; this upload is not looked up in
        // DownloadApi.UPLOADS.
        assertNotNull(byBitmap.await().ok.getDowloadUrl());

        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4, 5});
        // One-element array so the anonymous callback can hand its id back; a captured local
        // variable cannot be reassigned inside it.
        String[] fileId = new String[1];
        IHBusinessUploadComponent.getInstance().uploadAudioFile(audio.getAbsolutePath(), new IHUploadCallback() {
            @Override
            public void onSuccess(String id) {
                fileId[0] = id;
            }

            @Override
            public void onFailure(FailMessage failMessage) {
                // Failure also fills the slot, so the condition polled below turns true on either
                // outcome.
                fileId[0] = "failed: " + failMessage.getMessage();
            }
        });
        NetTestSupport.await(() -> fileId[0] != null);
        // The bytes stored under the returned id must equal the five bytes written to voice.amr.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, DownloadApi.UPLOADS.get(fileId[0]).getValue());
    }
}
