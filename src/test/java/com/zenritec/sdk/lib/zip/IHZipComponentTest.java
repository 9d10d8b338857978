/*
 * Zip and unzip through IHZipComponent (zip4j): a folder's files with and without a password come back
 * whole; a wrong password fails.
 */
package com.zenritec.sdk.lib.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenritec.sdk.lib.network.NetTestSupport;
import com.zenritec.sdk.lib.zip.bean.IHZipError;
import com.zenritec.sdk.lib.zip.bean.IHZipParameters;
import com.zenritec.sdk.lib.zip.callback.IHZipListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric's Android environment; each zip and unzip reports its outcome through an
 * IHZipListener, which Result records.
 */
@RunWith(RobolectricTestRunner.class)
public class IHZipComponentTest {

    /**
     * TemporaryFolder gives each test its own root and removes it afterwards, so every folder and
     * archive made below lives under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records the outcome of one call. The fields are volatile so that a write from a callback
     * thread is seen by the test thread that polls them in await.
     */
    static class Result implements IHZipListener {
        volatile boolean success;
        volatile IHZipError error;

        /**
         * Progress is ignored; only the final success or failure is asserted.
         */
        @Override public void onProcess(long entryNumber, long total) { }
        @Override public void onSuccess() { success = true; }
        @Override public void onFail(IHZipError e) { error = e; }

        /**
         * Polls through NetTestSupport.await until either callback has fired. It returns this, so
         * a caller can chain straight into .success or .error.
         */
        Result await() throws InterruptedException {
            NetTestSupport.await(() -> success || error != null);
            return this;
        }
    }

    /**
     * Zips three files, unzips them into an empty folder and compares them byte for byte. With a
     * password it also checks that a wrong one is rejected; null takes the path without a
     * password.
     */
    private void roundTrip(String password) throws Exception {
        File folder = tmp.newFolder();
        List<String> paths = new ArrayList<>();
        // Sizes grow with i: "content 0" is 9 characters, and 100 repeats make 900 bytes; i = 1
        // and 2 give 1800 and 2700 bytes, so entries of different lengths are compared.
        for (int i = 0; i < 3; i++) {
            File f = new File(folder, "f" + i + ".txt");
            Files.write(f.toPath(), ("content " + i).repeat(100 * (i + 1)).getBytes(StandardCharsets.UTF_8));
            paths.add(f.getPath());
        }
        // The password is part of the file name ("packnull.zip" for null), so the two round trips
        // in one test write separate archives.
        String zip = new File(tmp.getRoot(), "pack" + password + ".zip").getPath();
        // The double-brace Result subclass starts the zip from its initializer and passes itself
        // as the listener; await() then blocks until that call has answered.
        assertTrue(new Result() {{ IHZipComponent.getInstance().createZipFile(zip, paths, new IHZipParameters(password), this); }}.await().success);

        File out = tmp.newFolder();
        // Unzips with the same password into a fresh folder. The loop below looks each entry up by
        // bare file name, so entries must come out at the top level.
        assertTrue(new Result() {{ IHZipComponent.getInstance().unzipFile(zip, out.getPath(), new IHZipParameters(password), this); }}.await().success);
        for (String p : paths) {
            assertArrayEquals(Files.readAllBytes(new File(p).toPath()), Files.readAllBytes(new File(out, new File(p).getName()).toPath()));
        }
        // Only an archive with a password can reject one, so this check is skipped for the null
        // run.
        if (password != null) {
            File other = tmp.newFolder();
            // Extracts into its own folder; the call must end in onFail with an error set.
            Result wrong = new Result() {{ IHZipComponent.getInstance().unzipFile(zip, other.getPath(), new IHZipParameters("wrong"), this); }}.await();
            assertNotNull(wrong.error);
        }
    }

    @Test
    public void zipsAndUnzipsWithAndWithoutPassword() throws Exception {
        // Both cases share one test and one temporary root, and the archive names keep them apart.
        roundTrip(null);
        roundTrip("s3cret");
    }
}
