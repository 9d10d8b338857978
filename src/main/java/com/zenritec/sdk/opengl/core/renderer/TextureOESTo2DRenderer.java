/*
 * Renders an external OES texture off-screen into a 2D texture the size of the surface, so the
 * result can be sampled as an ordinary 2D texture. onCreated creates the OES source and a
 * framebuffer, and onSurfaceChanged allocates the 2D target. onPreDraw and onAfterDraw bracket
 * each base-class draw by binding the target to the framebuffer and then unbinding it, so the base
 * clear and quad land in the target.
 */
package com.zenritec.sdk.opengl.core.renderer;

import android.opengl.EGLConfig;
import android.opengl.GLES30;

import com.zenritec.sdk.opengl.core.helper.GLHelper;

/**
 * Description: 将OES的输入纹理，渲染处理合成2D纹理的过程
 */
public class TextureOESTo2DRenderer extends TextureOESRenderer {
    /**
     * A single framebuffer is reused. Both drawing and clearTexture bind mTexture2D to it through
     * bindFrameBuffer.
     */
    private int mFrameBuffer = 0;
    private int mTextureOES = 0;
    private int mTexture2D = 0;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    @Override
    public void onCreated(EGLConfig config) {
        super.onCreated(config);
        mTextureOES = GLHelper.createTextureOES();
        setTextureId(mTextureOES);
        mFrameBuffer = GLHelper.createFrameBuffer();
    }

    /**
     * 获取OES纹理
     */
    public int getTextureOES() {
        return mTextureOES;
    }

    /**
     * 获取渲染以后的2D纹理
     */
    public int getTexture2D() {
        return mTexture2D;
    }

    /**
     * 清空2D纹理内容
     */
    public void clearTexture() {
        bindFrameBuffer(mTexture2D);
        GLES30.glColorMask(true, true, true, true);
        GLES30.glClearColor(0f, 0f, 0f, 0f);
        GLES30.glClear(GLES30.GL_DEPTH_BUFFER_BIT | GLES30.GL_COLOR_BUFFER_BIT);
        GLHelper.checkFrameBufferError();
        unBindFrameBuffer();
        GLHelper.checkError("Clear texture !");
    }

    private void bindFrameBuffer(int texture) {
        GLHelper.bindFrameTexture(mFrameBuffer, texture);
    }

    private void unBindFrameBuffer() {
        GLHelper.unbindFrameTexture();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // Only a real size change reallocates the target, so repeated callbacks with the same size
        // keep the existing texture and its contents.
        if (mSurfaceWidth != width || mSurfaceHeight != height) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // 重载2D纹理
            if (mTexture2D > 0) {
                GLHelper.deleteTexture(mTexture2D);
                mTexture2D = 0;
            }
            // Texture size is then set equal to surface size. At rotation 0 the aspects match, so
            // every scale type fits to 0, 0, width, height; for CenterCrop the test W*H <= W*H
            // holds, rate is 1 and y is 0.
            mTexture2D = GLHelper.createTexture2D(width, height);
            onTextureChanged(width, height);
            // Fills the new texture with transparent black before its first draw.
            clearTexture();
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Output is redirected after the base hook, so the onClear that onDrawFrame runs next
        // clears the target instead of the screen.
        bindFrameBuffer(mTexture2D);
    }

    @Override
    protected void onAfterDraw() {
        super.onAfterDraw();
        // Checks framebuffer status, then restores the default framebuffer so later drawing goes
        // to the screen.
        GLHelper.checkFrameBufferError();
        unBindFrameBuffer();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        GLHelper.deleteFrameBuffer(mFrameBuffer);
        // mTexture2D is still 0 here if onSurfaceChanged never ran.
        GLHelper.deleteTexture(new int[]{mTextureOES, mTexture2D});
    }
}
