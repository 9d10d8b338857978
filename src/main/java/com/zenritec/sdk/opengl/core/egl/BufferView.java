/*
 * An offscreen render target of a given size: DefaultWindowSurfaceFactory makes it a pbuffer surface.
 */
package com.zenritec.sdk.opengl.core.egl;

public class BufferView {

    private final int mWidth;
    private final int mHeight;

    public BufferView(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
