/*
 * Manages one EGL display, one context and the current drawing surface for a render thread.
 * Callers set factories and flags, then call create() to fill in defaults. Next, start() sets up
 * the display and makes a context current, trying GLES3 first and then GLES2. After that,
 * createSurface() binds each target, swap() presents a frame, and finish() releases everything. A
 * default surface, either EGL_NO_SURFACE or a small pbuffer, keeps the context current whenever no
 * target surface is bound.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.util.Log;

public final class EGLHelper {

    private static final String TAG = EGLHelper.class.getSimpleName();

    /**
     * Bits passed to EGLConfigChooser.chooseConfig; BaseConfigChooser reads them to extend its
     * config spec.
     */
    public static final int FLAG_RECORDABLE = 0x01;
    public static final int FLAG_TRY_GLES_3 = 0x02;

    public static final int DEBUG_CHECK_GL_ERROR = 1;
    public static final int DEBUG_LOG_GL_CALLS = 2;

    private int mDebugFlags;

    /**
     * Stays 0 until start succeeds, then holds 2 or 3 to match the context actually created.
     */
    private int mEGLContextClientVersion = 0;
    private EGLWindowSurfaceFactory mEGLWindowSurfaceFactory;
    private boolean mEGLHasAlpha = false;

    public int getEGLContextClientVersion() {
        return mEGLContextClientVersion;
    }
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    private EGLSurface mEglSurface;
    /**
     * Bound whenever no target surface exists. start replaces it with a pbuffer if the driver
     * refuses a surfaceless make-current.
     */
    private EGLSurface mDefaultEglSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext mEglContext;
    private EGLConfigChooser mEGLConfigChooser;
    private EGLContextFactory mEGLContextFactory;
    /**
     * Passed to the context factory as the share context; a null argument to the setter maps to
     * EGL_NO_CONTEXT.
     */
    private EGLContext mEglSharedContext = EGL14.EGL_NO_CONTEXT;
    private boolean mPreserveEGLContextOnPause;
    private boolean mPreserveEGLSurfaceOnPause;

    public EGLConfig getEglConfig() {
        return mEglConfig;
    }
    public EGLContext getEglContext() {
        return mEglContext;
    }
    public EGLContext getEglSharedContext() {
        return mEglSharedContext;
    }
    public void setEGLSharedContext(EGLContext eglShareContext) {
        this.mEglSharedContext = eglShareContext != null ? eglShareContext : EGL14.EGL_NO_CONTEXT;
    }
    public EGLDisplay getEglDisplay() {
        return mEglDisplay;
    }
    public EGLSurface getEglSurface() {
        return mEglSurface;
    }

    /**
     * The two preserve setters keep the rule "surface preserved implies context preserved". Their
     * mutual calls stop after one step, because the inner call's condition is false.
     */
    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        mPreserveEGLContextOnPause = preserveOnPause;
        if(!preserveOnPause) {
            setPreserveEGLSurfaceOnPause(false);
        }
    }

    public boolean getPreserveEGLContextOnPause() {
        return mPreserveEGLContextOnPause;
    }

    public void setPreserveEGLSurfaceOnPause(boolean preserveOnPause) {
        mPreserveEGLSurfaceOnPause = preserveOnPause;
        if(preserveOnPause) {
            setPreserveEGLContextOnPause(true);
        }
    }

    public boolean getPreserveEGLSurfaceOnPause() {
        return mPreserveEGLSurfaceOnPause;
    }

    public void setDebugFlags(int debugFlags) {
        mDebugFlags = debugFlags;
    }

    public int getDebugFlags() {
        return mDebugFlags;
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        mEGLContextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
        mEGLWindowSurfaceFactory = factory;
    }

    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        mEGLConfigChooser = configChooser;
    }

    /**
     * Reads the current alpha flag, so call setEGLHasAlpha or setEGLRecordable before this.
     */
    public void setEGLConfigChooser(boolean needDepth) {
        setEGLConfigChooser(new SimpleEGLConfigChooser(needDepth, mEGLHasAlpha));
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
                                    int alphaSize, int depthSize, int stencilSize) {
        setEGLConfigChooser(new ComponentSizeChooser(redSize, greenSize,
                blueSize, alphaSize, depthSize, stencilSize));
    }

    public void setEGLHasAlpha(boolean hasAlpha) {
        // Example: setEGLRecordable(true) followed by setEGLHasAlpha(false) leaves hasAlpha()
        // true.
        mEGLHasAlpha = hasAlpha;
        // a recordable surface always keeps the alpha channel
        if (!hasAlpha && mEGLRecordable) {
            mEGLHasAlpha = true;
        }
    }

    public boolean hasAlpha() {
        return mEGLHasAlpha;
    }

    private boolean mEGLRecordable = false;
    public void setEGLRecordable(boolean recordable) {
        mEGLRecordable = recordable;
        // a recordable surface always keeps the alpha channel
        if (recordable && !mEGLHasAlpha) {
            mEGLHasAlpha = true;
        }
    }

    public boolean isEGLRecordable() {
        return mEGLRecordable;
    }

    private boolean mPreferGLES3 = true;
    public void setPreferGLES3(boolean value) {
        mPreferGLES3 = value;
    }

    public boolean isPreferGLES3() {
        return mPreferGLES3;
    }

    public void setPresentationTime( long presentationTimeNs) {
        setPresentationTime(mEglSurface, presentationTimeNs);
    }

    public void setPresentationTime(EGLSurface surface, long presentationTimeNs) {
        // A time of zero or less is ignored; otherwise the nanosecond value is attached to the
        // next frame swapped on that surface.
        if (presentationTimeNs <= 0) {
            return;
        }
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, surface, presentationTimeNs);
    }


    public EGLHelper() {
    }

    public EGLHelper(boolean preferGLES3) {
        mPreferGLES3 = preferGLES3;
    }

    public EGLHelper(EGLContext shared_context) {
        setEGLSharedContext(shared_context);
    }

    public int querySurface(EGLSurface surface, int what) {
        // If the query fails, the array is left untouched and 0 is returned.
        final int[] value = new int[1];
        EGL14.eglQuerySurface(mEglDisplay, surface, what, value, 0);
        return value[0];
    }

    public String queryString(int what) {
        return EGL14.eglQueryString(mEglDisplay, what);
    }

    /**
     * True only when this helper's context and the given surface are the calling thread's current
     * context and draw surface.
     */
    public boolean isCurrent(EGLSurface surface) {
        return mEglContext != null && surface != null
                && mEglContext.equals(EGL14.eglGetCurrentContext())
                && surface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }
    
    /**
     * Must run before start, and fills in only the parts still unset. The default chooser asks for
     * no depth buffer and takes the alpha flag as it stands now.
     */
    public void create() {
        if(mEGLConfigChooser == null) {
            mEGLConfigChooser = new SimpleEGLConfigChooser(false, mEGLHasAlpha);
        }

        if (mEGLContextFactory == null) {
            mEGLContextFactory = new DefaultContextFactory();
        }

        if (mEGLWindowSurfaceFactory == null) {
            mEGLWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
    }

    public void start() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        int[] version = new int[2];
        // The major and minor versions land in [0] and [1]; they are not kept.
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }

        mEglConfig = null;
        mEglContext = null;
        int requestedContextClientVersion = 2;
        // If create was never called, neither attempt runs and the check below throws.
        if (null != mEGLConfigChooser && null != mEGLContextFactory) {
            int flags = 0x00;
            if (mEGLRecordable) {
                flags |= FLAG_RECORDABLE;
            }
            // prefer open_gl 3.0, but also success open_gl 2.0
            if (mPreferGLES3) {
                flags |= FLAG_TRY_GLES_3;
                try {
                    mEglConfig = mEGLConfigChooser.chooseConfig(flags, mEglDisplay);
                    // Set only after a config is found. If createContext then throws, the fallback
                    // resets this to 2.
                    requestedContextClientVersion = 3;
                    mEglContext = mEGLContextFactory.createContext(mEglSharedContext, mEglDisplay,
                        mEglConfig, requestedContextClientVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // fall back to open_gl 2.0 when no 3.0 context could be created
            if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
                try {
                    // Clears only the GLES3 bit; the recordable bit is kept.
                    mEglConfig = mEGLConfigChooser.chooseConfig(flags & ~FLAG_TRY_GLES_3, mEglDisplay);
                    requestedContextClientVersion = 2;
                    mEglContext = mEGLContextFactory.createContext(mEglSharedContext, mEglDisplay,
                            mEglConfig, requestedContextClientVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
            mEglContext = null;
            throwEglException("createContext");
        }

        // Tries to make the context current with no surface first.
        if (!EGL14.eglMakeCurrent(mEglDisplay, mDefaultEglSurface, mDefaultEglSurface, mEglContext)) {
            Log.w(TAG, "EGL14.eglMakeCurrent for EGL_NO_SURFACE failed");
            // Try creating a Pbuffer surface.
            boolean pbufferCreated = createSurface(new BufferView(320, 240));
            Log.i(TAG, "EGL14.eglMakeCurrent create pBufferSurface " + pbufferCreated);
            if (pbufferCreated) {
                // createSurface stored the pbuffer in mEglSurface and made it current. Moving it
                // here and clearing mEglSurface stops a later createSurface or destroySurface from
                // destroying it.
                mDefaultEglSurface = mEglSurface;
                mEglSurface = null;
            }
            if (!EGL14.eglMakeCurrent(mEglDisplay, mDefaultEglSurface, mDefaultEglSurface, mEglContext)) {
                Log.w(TAG, "EGL14.eglMakeCurrent for pBufferSurface failed");
                throwEglException("eglMakeCurrent");
            }
        }

        // Recorded only once a context is current, so a failed start leaves the old value.
        mEGLContextClientVersion = requestedContextClientVersion;
        // No target surface exists after start; createSurface must be called before swap.
        mEglSurface = null;
    }

    /**
     * Returns false if the factory yields no surface or the make-current fails. Throws if start
     * has not set up the display and config. The previous target is destroyed first, even if the
     * new one then fails.
     */
    public boolean createSurface(Object surface) {
        if (mEglDisplay == null) {
            throw new RuntimeException("eglDisplay not initialized");
        }

        if (mEglConfig == null) {
            throw new RuntimeException("mEglConfig not initialized");
        }

        // Release the previous surface before creating a new one.
        destroySurfaceImp();

        if (null != mEGLWindowSurfaceFactory) {
            mEglSurface = mEGLWindowSurfaceFactory.createWindowSurface(mEglDisplay, mEglConfig, surface);
        } else {
            mEglSurface = null;
        }
        
        if(mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
            // Before we can issue GL commands, we need to make sure
            // the context is current and bound to a surface.
            if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                String mTag = "EGLHelper";
                logEglErrorAsWarning(mTag, "eglMakeCurrent", EGL14.eglGetError());
                return false;
            }
        } else {
            int error = EGL14.eglGetError();
            if(error == EGL14.EGL_BAD_NATIVE_WINDOW) {
                Log.e("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }
        return true;
    }

    public int swap() {
        // Returns EGL_SUCCESS or the EGL error code, for example EGL_CONTEXT_LOST, and leaves
        // recovery to the caller.
        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            return EGL14.eglGetError();
        }
        return EGL14.EGL_SUCCESS;
    }

    public void destroySurface() {
        destroySurfaceImp();
    }

    private void destroySurfaceImp() {
        if (mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
            // Rebinding the default surface first keeps the context current and ensures the
            // surface being destroyed is not bound.
            EGL14.eglMakeCurrent(mEglDisplay, mDefaultEglSurface, mDefaultEglSurface, mEglContext);
            if (null != mEGLWindowSurfaceFactory) {
                mEGLWindowSurfaceFactory.destroySurface(mEglDisplay, mEglSurface);
            }
            mEglSurface = null;
        }
    }

    public void finish() {
        // Unbinds everything so the default surface and context can be destroyed, then terminates
        // the display. The target surface in mEglSurface is released by destroySurface, not here.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (null != mEGLWindowSurfaceFactory
                && null != mDefaultEglSurface && mDefaultEglSurface != EGL14.EGL_NO_SURFACE) {
            mEGLWindowSurfaceFactory.destroySurface(mEglDisplay, mDefaultEglSurface);
        }
        if (null != mEglContext) {
            if (null != mEGLContextFactory) {
                mEGLContextFactory.destroyContext(mEglDisplay, mEglContext);
            }
            mEglContext = null;
        }
        if (null != mEglDisplay) {
            EGL14.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }

    private void throwEglException(String function) {
        throwEglException(function, EGL14.eglGetError());
    }

    public static void throwEglException(String function, int error) {
        String message = formatEglError(function, error);
        throw new RuntimeException(message);
    }

    public static void logEglErrorAsWarning(String tag, String function, int error) {
        Log.w(tag, formatEglError(function, error));
    }

    public static String formatEglError(String function, int error) {
        return "GLError " + function + ", msg " + GLUtils.getEGLErrorString(error);
    }

    public static void checkError(final String tag) {
		// Loops until eglGetError reports EGL_SUCCESS. Each code is logged under this class's tag,
		// with the given tag used as the function name.
		for (; ; ) {
			int error = EGL14.eglGetError();
			if (error == EGL14.EGL_SUCCESS) {
				break;
			}
			Log.e(TAG, formatEglError(tag, error));
		}
	}
}
