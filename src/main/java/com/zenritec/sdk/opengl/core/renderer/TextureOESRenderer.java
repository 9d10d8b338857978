/*
 * Draws an external OES texture (a video or camera frame) with the default OES program.
 */
package com.zenritec.sdk.opengl.core.renderer;

import android.opengl.GLES11Ext;

import com.zenritec.sdk.opengl.core.helper.GLHelper;

public class TextureOESRenderer extends TextureRenderer {

    public TextureOESRenderer() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @Override
    protected int onCreateProgram() {
        return GLHelper.createProgram(GLHelper.GLES_VERTEX_SOURCE, GLHelper.GLES_OES_FRAGMENT_SOURCE);
    }
}
