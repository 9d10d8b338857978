/*
 * Creates an EGL context of the requested client version, sharing the given context.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * Creates contexts through EGL14 with only the client version set, so the version the caller
 * passes (2 or 3) decides the GLES API. Contexts are released with eglDestroyContext.
 */
public class DefaultContextFactory implements EGLContextFactory {

    @Override
    public EGLContext createContext(EGLContext sharedContext, EGLDisplay display, EGLConfig config, int clientVersion) {
        int[] attrs = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion,
                EGL14.EGL_NONE
        };
        // Passing EGL14.EGL_NO_CONTEXT as sharedContext gives a context that shares no objects.
        return EGL14.eglCreateContext(display, config, sharedContext, attrs, 0);
    }

    @Override
    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
    }
}
