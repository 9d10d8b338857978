/*
 * Draws a bitmap watermark over content that is already rendered. setWater uploads the bitmap as a
 * 2D texture, replacing and deleting any previous one. After every texture or surface change the
 * viewport is pinned to the bitmap's size at a fixed offset. Blending is switched on only around a
 * draw that has a texture.
 */
package com.zenritec.media.player.core.render;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.zenritec.sdk.opengl.core.helper.GLHelper;
import com.zenritec.sdk.opengl.core.renderer.Texture2DRenderer;

/**
 * <p> Description:水印渲染器   </p>
 */

public class WaterRender extends Texture2DRenderer {

    private boolean mUseBlend;

    public WaterRender() {
        setTextureMatrix(GLHelper.FLIP_MATRIX);
    }

    public void setWater(Bitmap water) {
        // Deletes the old texture first so repeated calls do not leak GL textures; a null bitmap
        // leaves texture id 0, which means no watermark is drawn.
        clearWater();
        if (water != null) {
            setTextureId(GLHelper.loadBitmapTexture(water));
            onTextureChanged(water.getWidth(), water.getHeight());
        } else {
            setTextureId(0);
        }
    }

    private void clearWater() {
        if (getTextureId() != 0) {
            GLES30.glDeleteTextures(1, new int[]{getTextureId()}, 0);
            GLHelper.checkError("glDeleteTextures " + getTextureId());
        }
    }

    private void overrideViewPort() {
        // A 200x100 bitmap gives viewport 50, 50, 200, 100, in pixels from the surface's lower
        // left corner, whatever the surface size.
        setViewPort(new int[]{50, 50, getTextureWidth(), getTextureHeight()});
    }

    @Override
    public void onTextureChanged(int textureWidth, int textureHeight) {
        super.onTextureChanged(textureWidth, textureHeight);
        overrideViewPort();
    }

    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
        super.onSurfaceChanged(surfaceWidth, surfaceHeight);
        overrideViewPort();
    }

    @Override
    protected void onClear() {

    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        mUseBlend = getTextureId() > 0;
        if (mUseBlend) {
            GLES30.glEnable(GLES30.GL_BLEND);
            // GLUtils uploads the bitmap premultiplied, so its colour already carries the alpha.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    protected void onAfterDraw() {
        if (mUseBlend) {
            GLES30.glDisable(GLES30.GL_BLEND);
        }
        super.onAfterDraw();
    }

}
