/*
 * From the program's start: a preference kept through MMKvUtils in the SDK's store, with
 * its default for a missing key; the clipboard copy of a text, and its refusal of an empty one.
 */
package com.obtevex.gogotown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;

import com.obtevex.gogotown.base.utils.ClipboardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KProperty;
import kotlin.reflect.full.KClasses;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    @Test
    public void preferenceKeepsAValueAndDefaultsForAMissingKey() {
        // the delegate ignores the property it serves: any will do
        KProperty<?> property = KClasses.getMemberProperties(JvmClassMappingKt.getKotlinClass(ObtevexPreference.class)).iterator().next();
        ObtevexPreference<Float> speed = new ObtevexPreference<>(GlobalConstants.MMKV_KEY_SPEED, 1.0f);
        assertFalse(speed.contains(GlobalConstants.MMKV_KEY_SPEED));
        assertEquals(1.0f, speed.getValue(null, property), 0f);
        speed.setValue(null, property, 1.5f);
        assertEquals(1.5f, new ObtevexPreference<>(GlobalConstants.MMKV_KEY_SPEED, 1.0f).getValue(null, property), 0f);
    }

    @Test
    public void clipboardCopiesATextAndRefusesAnEmptyOne() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertTrue(ClipboardUtil.clipToBoard(app, "GOGO-42"));
        assertFalse(ClipboardUtil.clipToBoard(app, ""));
        assertEquals("GOGO-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
