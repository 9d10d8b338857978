/*
 * Picks an EGLConfig in two stages. The shared code asks EGL for up to 128 configs that match the
 * stored spec, after adding a renderable-type pair and an optional recordable pair to it. A
 * subclass then picks one config from the exact matches. The stored spec must end with EGL_NONE,
 * because that slot is overwritten. The spec is rebuilt from the flags on each call, so the same
 * chooser can be asked first with the GLES3 flag and then without it.
 */
package com.zenritec.sdk.opengl.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

public abstract class BaseConfigChooser implements EGLConfigChooser {
    public BaseConfigChooser(int[] configSpec) {
        mConfigSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(int flags, EGLDisplay display) {
        int[] configSpec = filterConfigSpec(flags, mConfigSpec);
        final int[] numConfigs = new int[1];
        // At most 128 configs are returned; if more match, EGL fills only this many.
        final EGLConfig[] configs = new EGLConfig[128];
        if (!EGL14.eglChooseConfig(display, configSpec, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        final int count = numConfigs[0];
        // Every failure is an IllegalArgumentException, so EGLHelper.start can catch it and retry
        // for GLES2.
        if (count <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        final EGLConfig[] matchingConfigs = new EGLConfig[count];
        // Trimming to count means the subclass sees only filled entries and never the trailing
        // nulls.
        System.arraycopy(configs, 0, matchingConfigs, 0, count);
        EGLConfig config = chooseConfig(display, matchingConfigs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    /**
     * Subclass hook; a null return is treated as failure by the caller above.
     */
    abstract EGLConfig chooseConfig(EGLDisplay display,
                                    EGLConfig[] configs);

    private int[] mConfigSpec;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Replaces the trailing EGL_NONE of the spec with EGL_RENDERABLE_TYPE,
     * optionally appends EGL_RECORDABLE_ANDROID, and terminates with EGL_NONE.
     */
    private int[] filterConfigSpec(int requestedFlags, int[] configSpec) {
        int len = configSpec.length;
        // A config must support every bit in EGL_RENDERABLE_TYPE, so the GLES3 request asks for
        // configs that can render both ES3 and ES2.
        int renderableType = (requestedFlags & EGLHelper.FLAG_TRY_GLES_3) != 0
                ? (EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT) : EGL14.EGL_OPENGL_ES2_BIT;
        boolean recordable = (requestedFlags & EGLHelper.FLAG_RECORDABLE) != 0;
        // For spec {R,8,G,8,B,8,NONE} (length 7) with the recordable flag, the new length is 11:
        // [0..5] are copied, [6]=RENDERABLE_TYPE, [7]=type, [8]=RECORDABLE, [9]=1, [10]=NONE.
        // Without that flag the length is 9 and [8]=NONE.
        int extras = recordable ? 4 : 2;
        int[] newConfigSpec = new int[len + extras];
        System.arraycopy(configSpec, 0, newConfigSpec, 0, len-1);
        newConfigSpec[len-1] = EGL14.EGL_RENDERABLE_TYPE;
        newConfigSpec[len] = renderableType;
        if (recordable) {
            newConfigSpec[newConfigSpec.length -3] = EGL_RECORDABLE_ANDROID;
            newConfigSpec[newConfigSpec.length -2] = 1;
        }
        newConfigSpec[newConfigSpec.length - 1] = EGL14.EGL_NONE;
        return newConfigSpec;
    }
}
