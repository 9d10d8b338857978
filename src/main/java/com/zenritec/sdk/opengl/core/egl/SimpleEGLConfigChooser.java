/*
 * The default config: RGB 888, with alpha 8 when asked, and a 16-bit depth buffer when asked.
 */
package com.zenritec.sdk.opengl.core.egl;

public class SimpleEGLConfigChooser extends ComponentSizeChooser {

    public SimpleEGLConfigChooser(boolean needDepth, boolean hasAlpha) {
        super(8, 8, 8, hasAlpha ? 8 : 0, needDepth ? 16 : 0, 0);
    }
}
