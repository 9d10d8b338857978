/*
 * The asset-backed data source reads an asset (a slice of a package file, as AssetManager.openFd gives
 * it) back byte for byte, and its end and close rules.
 */
package com.zenritec.media.player.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AssetMediaDataSourceTest {

    @Test
    public void readsTheAssetBackByteForByte() throws Exception {
        byte[] pack = new byte[10000];
        for (int i = 0; i < pack.length; i++) {
            // The pattern depends on the position, so a read taken from the wrong offset shows up
            // as a mismatch.
            pack[i] = (byte) (i * 31 + 7);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "package.apk");
        Files.write(file.toPath(), pack);
        AssetFileDescriptor afd = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 1000, 5000);
        AssetMediaDataSource source = new AssetMediaDataSource(afd);

        assertEquals(5000, source.getSize());
        byte[] read = new byte[5000];
        for (int position = 0, n; position < read.length; position += n) {
            // readAt may return fewer bytes than asked for, so the loop advances by the count
            // actually read; requests of 4096 against 5000 bytes take at least two rounds.
            n = source.readAt(position, read, position, 4096);
        }
        assertArrayEquals(Arrays.copyOfRange(pack, 1000, 6000), read);

        // random reads, clamped at the end; past the end: -1
        byte[] buffer = new byte[100];
        // At 4950 only 50 of the 5000 bytes remain, so a request for 100 returns 50, which are
        // file bytes 5950 to 5999.
        assertEquals(50, source.readAt(4950, buffer, 0, 100));
        assertArrayEquals(Arrays.copyOfRange(pack, 5950, 6000), Arrays.copyOf(buffer, 50));
        assertEquals(-1, source.readAt(5001, buffer, 0, 100));

        // The source leaves a copy in the temp directory named after its offset and length, and
        // close must delete it.
        File copy = new File(System.getProperty("java.io.tmpdir")).listFiles((d, name) -> name.startsWith("Asset_1000_5000_"))[0];
        source.close();
        assertFalse(copy.exists());
    }
}
