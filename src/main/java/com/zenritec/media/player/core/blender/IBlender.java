/*
 * Contract for the offscreen frame compositor: create it on the GL thread, feed it an input
 * texture and sizes, draw each frame into the output texture, optionally capture it, then destroy
 * it.
 */
package com.zenritec.media.player.core.blender;

import android.graphics.Bitmap;

public interface IBlender {

    void create();

    void setWater(Bitmap water);

    void setInputTexture(int texture);

    void setHasAlpha(boolean hasAlpha);

    int getOutputTexture();

    Bitmap requestCapture() throws Exception;

    boolean inputSizeChanged(int width, int height);

    boolean surfaceSizeChanged(int width, int height);

    void draw(long cameraTimeStamp, float[] mtx);

    int getTextureWidth();

    int getTextureHeight();

    void destroy();

}
