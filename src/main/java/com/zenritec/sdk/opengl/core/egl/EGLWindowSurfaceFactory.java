/*
 * Creates and destroys the EGL surface of a render target (a window object, or a BufferView for a pbuffer).
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public interface EGLWindowSurfaceFactory {

    EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object window);

    void destroySurface(EGLDisplay display, EGLSurface surface);
}
