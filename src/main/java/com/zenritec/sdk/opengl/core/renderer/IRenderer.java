/*
 * The life of a GL renderer, called on its GL thread: created, surface created/changed, each frame,
 * surface destroyed, destroyed.
 */
package com.zenritec.sdk.opengl.core.renderer;

import android.opengl.EGLConfig;

public interface IRenderer {

    void onCreated(EGLConfig config);

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onSurfaceDestroyed();

    void onDestroyed();
}
