/*
 * The SDK's key-value store: what it saves is read back, also after the store is opened again.
 */
package com.zenritec.sdk.lib.persistence.sp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IHSpStorageTest {

    @Test
    public void savedValuesAreReadBackAlsoAfterReopening() throws Exception {
        IHSpStorage storage = IHSpStorage.getInstance("test_store");
        storage.putString("name", "gogo");
        storage.putLong("time", 1700000000L);
        storage.putBoolean("flag", true);
        storage.putByteArray("bytes", new byte[] {1, 2, 3});
        storage.putInt("gone", 5);
        // A key that was saved and then removed has to read as absent once the store is opened
        // again.
        storage.removeValueForKey("gone");

        // Taking "test_store" out of the static spStorageMap makes the next getInstance build a
        // new object, so the reads below go to what was stored, not to the old object.
        Field instances = IHSpStorage.class.getDeclaredField("spStorageMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).remove("test_store"); // the other stores' holders keep theirs
        IHSpStorage reopened = IHSpStorage.getInstance("test_store");

        assertEquals("gogo", reopened.getString("name"));
        assertEquals(1700000000L, reopened.getLong("time"));
        // The value saved as a long reads back through getInt as well, and 1700000000 fits in an
        // int.
        assertEquals(1700000000, reopened.getInt("time"));
        assertTrue(reopened.getBoolean("flag"));
        assertArrayEquals(new byte[] {1, 2, 3}, reopened.getByteArray("bytes"));
        assertFalse(reopened.containsKey("gone"));
        // A key missing from a store reads as the empty string.
        assertEquals("", IHSpStorage.getInstance("other_store").getString("name"));
    }
}
