/*
 * The EGL helper under Robolectric's EGL: its own config choosers find no config that EGL can describe,
 * so start fails as it handles a missing GL; with the config EGL matched, it goes on to a GLES3 context.
 */
package com.zenritec.sdk.opengl.core.egl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.opengl.EGL14;
import android.opengl.EGLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGLHelperTest {

    @Test
    public void startFailsWhenNoConfigCanBeChosen() {
        EGLHelper egl = new EGLHelper();
        egl.setEGLRecordable(true);
        egl.create();
        RuntimeException e = assertThrows(RuntimeException.class, egl::start);
        assertTrue(e.getMessage(), e.getMessage().startsWith("GLError createContext"));
        assertEquals(0, egl.getEGLContextClientVersion());
        assertTrue(egl.hasAlpha());
        e = assertThrows(RuntimeException.class, () -> egl.createSurface(new BufferView(320, 240)));
        assertEquals("mEglConfig not initialized", e.getMessage());
    }

    @Test
    public void goesOnWithTheConfigEglMatched() {
        EGLHelper egl = new EGLHelper();
        egl.setEGLConfigChooser((flags, display) -> {
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
            return configs[0];
        });
        egl.create();
        egl.start();
        assertEquals(3, egl.getEGLContextClientVersion());
        assertTrue(egl.createSurface(new BufferView(320, 240)));
        assertEquals(EGL14.EGL_SUCCESS, egl.swap());
        egl.destroySurface();
        egl.finish();
    }
}
