/*
 * Creates and destroys the EGL context of an EGLHelper, for a client version (2 or 3) and a share context.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

public interface EGLContextFactory {

    EGLContext createContext(EGLContext sharedContext, EGLDisplay display, EGLConfig config, int clientVersion);

    void destroyContext(EGLDisplay display, EGLContext context);
}
