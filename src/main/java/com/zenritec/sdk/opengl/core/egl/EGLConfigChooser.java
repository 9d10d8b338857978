/*
 * Picks the EGLConfig that EGLHelper builds its context on; flags carry EGLHelper.FLAG_RECORDABLE and
 * FLAG_TRY_GLES_3.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

public interface EGLConfigChooser {

    EGLConfig chooseConfig(int flags, EGLDisplay display);
}
