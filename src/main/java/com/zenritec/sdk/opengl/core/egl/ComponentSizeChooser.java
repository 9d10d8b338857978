/*
 * Chooses the first config with exactly the given red, green, blue and alpha sizes and at least the
 * given depth and stencil sizes; a config whose sizes EGL can't report matches nothing.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Tests each candidate config by reading its component sizes through EGL14.eglGetConfigAttrib,
 * against the sizes the constructor keeps. The same sizes also go to the base class as an EGL
 * attribute list. Configs are tried in array order and the first match wins, so the order of the
 * candidates decides between configs that both qualify. If none qualifies, the result is null.
 */
public class ComponentSizeChooser extends BaseConfigChooser {

    /**
     * One-slot result buffer that every attrib call on this instance reuses.
     */
    private final int[] mValue = new int[1];
    private final int mRedSize;
    private final int mGreenSize;
    private final int mBlueSize;
    private final int mAlphaSize;
    private final int mDepthSize;
    private final int mStencilSize;

    public ComponentSizeChooser(int redSize, int greenSize, int blueSize,
                                int alphaSize, int depthSize, int stencilSize) {
        // Key-value pairs closed by EGL_NONE, the attribute list layout that EGL expects.
        super(new int[]{
                EGL14.EGL_RED_SIZE, redSize,
                EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize,
                EGL14.EGL_ALPHA_SIZE, alphaSize,
                EGL14.EGL_DEPTH_SIZE, depthSize,
                EGL14.EGL_STENCIL_SIZE, stencilSize,
                EGL14.EGL_NONE});
        mRedSize = redSize;
        mGreenSize = greenSize;
        mBlueSize = blueSize;
        mAlphaSize = alphaSize;
        mDepthSize = depthSize;
        mStencilSize = stencilSize;
    }

    @Override
    EGLConfig chooseConfig(EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            // Depth and stencil accept larger buffers, while colour and alpha must match exactly.
            // For example, a request of 8,8,8,0,16,0 takes an RGB888 config with 24-bit depth but
            // rejects one with 8-bit alpha.
            if (attrib(display, config, EGL14.EGL_DEPTH_SIZE) >= mDepthSize
                    && attrib(display, config, EGL14.EGL_STENCIL_SIZE) >= mStencilSize
                    && attrib(display, config, EGL14.EGL_RED_SIZE) == mRedSize
                    && attrib(display, config, EGL14.EGL_GREEN_SIZE) == mGreenSize
                    && attrib(display, config, EGL14.EGL_BLUE_SIZE) == mBlueSize
                    && attrib(display, config, EGL14.EGL_ALPHA_SIZE) == mAlphaSize) {
                return config;
            }
        }
        return null;
    }

    private int attrib(EGLDisplay display, EGLConfig config, int attribute) {
        // A failed query yields 0, so an attribute that can't be read still equals a requested
        // size of 0.
        return EGL14.eglGetConfigAttrib(display, config, attribute, mValue, 0) ? mValue[0] : 0;
    }
}
