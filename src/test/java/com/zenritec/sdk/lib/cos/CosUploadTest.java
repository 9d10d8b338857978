/*
 * COS against the stand-in server through IHCosComponent: a file and an avatar upload (the server holds
 * the bytes) and an object's tags; then the upload task's rules: login, service types, size, expiry.
 */
package com.zenritec.sdk.lib.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.zenritec.sdk.lib.ZenriTecRouter;
import com.zenritec.sdk.lib.cos.bean.CosConfig;
import com.zenritec.sdk.lib.cos.bean.CosFailMessage;
import com.zenritec.sdk.lib.cos.bean.CosResult;
import com.zenritec.sdk.lib.cos.constant.IHCosServiceType;
import com.zenritec.sdk.lib.cos.constant.UploadState;
import com.zenritec.sdk.lib.cos.cosinterface.ICosTagListener;
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadPrepareUrlListener;
import com.zenritec.sdk.lib.cos.manager.task.impl.IHCosUploadFileTask;
import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Uploads run against the server that NetTestSupport starts. Each test begins logged out with a
 * server time offset of zero, and the login state reaches the COS component only through router
 * actions.
 */
@RunWith(RobolectricTestRunner.class)
public class CosUploadTest {

    /** What an upload told its listener. */
    static class Outcome implements ICosUploadPrepareUrlListener {
        /**
         * These fields are volatile because the listener is called on other threads while the test
         * thread polls them in await.
         */
        volatile String prepareUrl;
        volatile CosResult result;
        volatile CosFailMessage fail;

        /**
         * The URL announced before the upload; the tests expect the result's access URL to equal
         * it.
         */
        @Override public void onPrepareUrl(String originPath, String url) { prepareUrl = url; }
        @Override public void onResult(CosResult r) { result = r; }
        @Override public void onFail(CosFailMessage f) { fail = f; }
        @Override public void onProgress(long done, long total) { }
        @Override public void onChange(UploadState state) { }

        Outcome await() throws InterruptedException {
            // Returns on a result or on a failure, whichever comes first; if neither arrives
            // within a minute, the test fails.
            NetTestSupport.await(() -> result != null || fail != null);
            return this;
        }
    }

    @Before
    public void start() throws Exception {
        NetTestSupport.start();
        // Logging out at the start keeps a login made by an earlier test from carrying over.
        account("account_logout_action", "");
        // The credential's expiry is checked against this offset. credentialRulesRefuseTheUpload
        // changes it, so it is reset both before and after each test.
        TimeUtils.CURRENT_SERVER_TIME_OFFSET.set(0);
    }

    @After
    public void end() {
        TimeUtils.CURRENT_SERVER_TIME_OFFSET.set(0);
    }

    /** The account component's login/logout as the router carries it. */
    private static void account(String action, String uToken) {
        // Every login and logout is for user 7001; only the action and the utoken change.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "7001");
        bundle.putString("uToken", uToken);
        bundle.putString("accessToken", "at-7001");
        ZenriTecRouter.getInstance().notifyAction(action, bundle);
    }

    /**
     * Writes a temp file whose bytes cycle through 'a' to 'z'. For example, a size of 28 gives the
     * alphabet followed by "ab".
     */
    private static File file(int size) throws Exception {
        File file = File.createTempFile("cos", ".txt");
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static Outcome upload(String[] types, File file, String type) throws InterruptedException {
        Outcome outcome = new Outcome();
        // Builds the upload task directly with the allowed types, the file and the chosen type,
        // bypassing the component's setServiceTypes, then starts it and waits for its outcome.
        new IHCosUploadFileTask(RuntimeEnvironment.getApplication(), types, file, type, null, false, outcome).start();
        return outcome.await();
    }

    private static byte[] held(String url) throws Exception {
        // Reads back, with a plain OkHttp client, the bytes the server now holds at that URL.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** What a tag call answered: its tags, its result or its failure. */
    private static Object tags(java.util.function.Consumer<Object[]> call) throws InterruptedException {
        // The listener writes its answer into the one-slot array, so a CosResult, a tag map or a
        // CosFailMessage each ends the wait.
        Object[] answer = new Object[1];
        call.accept(answer);
        NetTestSupport.await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void uploadsAFileAndAnAvatarAndTagsTheObjectThroughTheComponent() throws Exception {
        IHPublicCosApi cos = IHCosComponent.getInstance();
        account("account_login_action", "ut-7001");
        File file = file(20000);
        cos.setServiceTypes(new String[]{IHCosServiceType.UGC});
        Outcome outcome = new Outcome();
        cos.uploadFile(new CosConfig(file, IHCosServiceType.UGC, null, false), outcome);
        outcome.await();
        assertEquals(null, outcome.fail);
        // The upload succeeds, its access URL is the prepared URL, and the server holds exactly
        // the file's bytes.
        assertEquals(outcome.prepareUrl, outcome.result.getAccessUrl());
        assertArrayEquals(Files.readAllBytes(file.toPath()), held(outcome.prepareUrl));

        // an avatar needs the avatar service switched on; then a bitmap arrives as a JPEG
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Outcome refused = new Outcome();
        // Here the service types were set without the second argument, and the avatar upload fails
        // with 100015.
        cos.uploadAvatarImage(bitmap, refused);
        assertEquals(100015, refused.await().fail.getCode());
        cos.setServiceTypes(new String[]{IHCosServiceType.UGC}, true);
        Outcome avatar = new Outcome();
        cos.uploadAvatarImage(bitmap, 0.8f, avatar);
        byte[] jpeg = held(avatar.await().result.getAccessUrl());
        // FF D8 is the JPEG start-of-image marker, so the bitmap was stored as JPEG.
        assertEquals(0xff, jpeg[0] & 0xff);
        assertEquals(0xd8, jpeg[1] & 0xff);

        String url = outcome.prepareUrl;
        // The tags go on the first upload's object. The get afterwards returns exactly the two
        // pairs set here, and after the delete it returns an empty map.
        assertTrue(tags(a -> cos.setTagsForCosUrl(url, Map.of("k1", "v1", "k2", "v2"), new ICosTagListener.ISetTagsListener() {
            @Override public void onSuccess(CosResult r) { a[0] = r; }
            @Override public void onError(CosFailMessage m) { a[0] = m; }
        })) instanceof CosResult);
        assertEquals(Map.of("k1", "v1", "k2", "v2"), tags(a -> cos.getTagsForCosUrl(url, listener(a))));
        assertTrue(tags(a -> cos.deleteTagsForCosUrl(url, new ICosTagListener.IDeleteTagsListener() {
            @Override public void onSuccess(CosResult r) { a[0] = r; }
            @Override public void onError(CosFailMessage m) { a[0] = m; }
        })) instanceof CosResult);
        assertEquals(Map.of(), tags(a -> cos.getTagsForCosUrl(url, listener(a))));
        // A URL that no upload produced fails with 100021.
        assertEquals(100021, ((CosFailMessage) tags(a -> cos.getTagsForCosUrl("http://elsewhere/x", listener(a)))).getCode());
    }

    private static ICosTagListener.IGetTagsListener listener(Object[] answer) {
        return new ICosTagListener.IGetTagsListener() {
            @Override public void onSuccess(CosResult r, Map<String, String> t) { answer[0] = t; }
            @Override public void onError(CosFailMessage m) { answer[0] = m; }
        };
    }

    @Test
    public void refusesWithoutLoginServiceTypeOrFile() throws Exception {
        File file = file(10);
        // The test is still logged out from setUp, so this upload fails with 100011 even though
        // its type and file are valid.
        assertEquals(100011, upload(new String[]{"2"}, file, "2").fail.getCode());

        account("account_login_action", "ut-7001");
        // Once logged in, each case fails alone: an empty allowed list gives 100001, a missing
        // file 100003, no type among two allowed 100004, and a type outside the list 100006.
        assertEquals(100001, upload(new String[0], file, "2").fail.getCode());
        assertEquals(100003, upload(new String[]{"2"}, new File("/no/such/file"), "2").fail.getCode());
        assertEquals(100004, upload(new String[]{"1", "2"}, file, null).fail.getCode());
        assertEquals(100006, upload(new String[]{"1", "2"}, file, "3").fail.getCode());
    }

    @Test
    public void credentialRulesRefuseTheUpload() throws Exception {
        // the server refuses a credential without the utoken: its code comes back as it is
        account("account_login_action", "");
        // An empty utoken still counts as logged in, since the answer is not 100011; the refusal
        // comes from the server instead.
        assertEquals(252, upload(new String[]{"2"}, file(10), "2").fail.getCode());

        // a file past max_file_size (5 MB from the stand-in)
        account("account_login_action", "ut-7001");
        // 5 * 1024 * 1024 + 1 is 5242881 bytes, one byte past the 5 MB limit, and the upload fails
        // with 100019.
        assertEquals(100019, upload(new String[]{"2"}, file(5 * 1024 * 1024 + 1), "2").fail.getCode());

        // an hour on, the half-hour credential has expired, and so has the one fetched again
        TimeUtils.CURRENT_SERVER_TIME_OFFSET.set(-3600);
        Outcome outcome = upload(new String[]{"2"}, file(10), "2");
        // The upload ends in 100018 and never reports a result.
        assertEquals(100018, outcome.fail.getCode());
        assertTrue(outcome.result == null);
    }
}
