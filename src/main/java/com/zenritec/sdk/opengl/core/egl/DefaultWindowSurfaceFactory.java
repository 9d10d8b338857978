/*
 * Creates the EGL surface for a render target. A BufferView gets an offscreen pbuffer sized to its
 * width and height, and any other object is passed to EGL as a native window. Failure returns null
 * instead of throwing, which EGLHelper.createSurface reports as false.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

public class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	private static final String TAG = DefaultWindowSurfaceFactory.class.getSimpleName();

	@Override
    public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config, Object window) {
		EGLSurface result = null;
		try {
			// This is the path EGLHelper.start takes with a 320x240 BufferView when the context
			// cannot be made current without a surface.
			if (window instanceof BufferView) {
				BufferView bufferView = ((BufferView)window);
				int[] attrs = new int[] {
					EGL14.EGL_WIDTH, bufferView.getWidth(),
					EGL14.EGL_HEIGHT, bufferView.getHeight(),
					EGL14.EGL_NONE
				};
				result = EGL14.eglCreatePbufferSurface(display,config,attrs,0);
			} else {
				int[] attrs = new int[] {
					EGL14.EGL_NONE
				};
				result = EGL14.eglCreateWindowSurface(display, config, window, attrs, 0);
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "eglCreateWindowSurface", e);
		}
		return result;
	}

	@Override
    public void destroySurface(EGLDisplay display, EGLSurface surface) {
		EGL14.eglDestroySurface(display, surface);
	}
}
