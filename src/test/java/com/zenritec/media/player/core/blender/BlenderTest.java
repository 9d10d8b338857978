/*
 * Offscreen compositing and its renderers under Robolectric's GL (no pixels): output size rules,
 * viewport fitting, drawing, and the capture that fails without a current EGL display.
 */
package com.zenritec.media.player.core.blender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zenritec.media.player.core.render.OriginalRender;
import com.zenritec.sdk.opengl.core.helper.GLHelper;
import com.zenritec.sdk.opengl.core.renderer.ITextureRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's GL calls draw nothing, so these tests check sizes, viewports and texture ids, not
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class BlenderTest {

    @Test
    public void compositesAsFarAsTheGlGoes() {
        Blender blender = new Blender();
        blender.create();
        blender.setInputTexture(GLHelper.createTextureOES());
        blender.setWater(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        blender.setHasAlpha(true);
        // side-by-side alpha: half the width; odd sizes are made even
        assertTrue(blender.inputSizeChanged(3998, 2000));
        assertEquals(2000, blender.getTextureWidth());
        // scaled down to the surface only when both sides exceed it
        assertTrue(blender.surfaceSizeChanged(1000, 500));
        assertEquals(500, blender.getTextureWidth());
        assertEquals(500, blender.getTextureHeight());
        // A second call with the same size reports no change.
        assertFalse(blender.surfaceSizeChanged(1000, 500));
        assertTrue(blender.getOutputTexture() > 0);

        blender.draw(0, GLHelper.IDENTITY_MATRIX);
        // Capture needs a current EGL display, which Robolectric does not provide, so it throws
        // with this message.
        Exception e = assertThrows(IllegalStateException.class, blender::requestCapture);
        assertEquals("No EGLDisplay found !", e.getMessage());
        blender.destroy();
    }

    @Test
    public void renderersFitTheTextureToTheSurface() {
        OriginalRender render = new OriginalRender();
        render.onCreated(null);
        render.onSurfaceChanged(1080, 1920);
        render.onTextureChanged(1920, 1080);
        // With the default scale type, the viewport fills the whole 1080 × 1920 surface.
        assertArrayEquals(new int[]{0, 0, 1080, 1920}, render.getViewPort());
        render.setTextureScaleType(1);
        // Scale type 1 fits the 1920 × 1080 texture to the width: height 1080 × 1080 / 1920 =
        // 607.5, cut to 607, and centered at y = (1920 − 607) / 2 = 656.
        assertArrayEquals(new int[]{0, 656, 1080, 607}, render.getViewPort());
        render.setRotation(ITextureRenderer.TEXTURE_ROTATION_90);
        // Rotated by 90°, the texture is 1080 × 1920 like the surface, so it fills the surface
        // again.
        assertArrayEquals(new int[]{0, 0, 1080, 1920}, render.getViewPort());
        render.setTextureId(GLHelper.createTextureOES());
        render.onDrawFrame();
        render.onDestroyed();
    }
}
