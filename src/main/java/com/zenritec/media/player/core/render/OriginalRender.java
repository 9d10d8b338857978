/*
 * Draws an external OES video texture, switching to the side-by-side alpha shader when mHasAlpha
 * is set.
 */
package com.zenritec.media.player.core.render;

import com.zenritec.media.player.core.helper.VideoGLHelper;
import com.zenritec.sdk.opengl.core.renderer.TextureOESRenderer;

/**
 * <p>Description:扩展TextureOESRenderer,添加Alpha通道逻辑   </p>
 */

public class OriginalRender extends TextureOESRenderer {

    /**
     * Read only inside onCreateProgram, so it must be set before the program is created to take
     * effect.
     */
    private boolean mHasAlpha = false;

    public void setHasAlpha(boolean hasAlpha) {
        this.mHasAlpha = hasAlpha;
    }

    @Override
    protected int onCreateProgram() {
        return mHasAlpha ? VideoGLHelper.createProgramOESWithAlpha() : super.onCreateProgram();
    }

}
