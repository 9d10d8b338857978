/*
 * Draws a GL_TEXTURE_2D texture with the default 2D program.
 */
package com.zenritec.sdk.opengl.core.renderer;

import android.opengl.GLES30;

import com.zenritec.sdk.opengl.core.helper.GLHelper;

public class Texture2DRenderer extends TextureRenderer {

    public Texture2DRenderer() {
        super(GLES30.GL_TEXTURE_2D);
    }

    @Override
    protected int onCreateProgram() {
        return GLHelper.createProgram(GLHelper.GLES_VERTEX_SOURCE, GLHelper.GLES_2D_FRAGMENT_SOURCE);
    }
}
