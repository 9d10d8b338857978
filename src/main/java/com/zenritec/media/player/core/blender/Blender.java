/*
 * Composites a video frame offscreen. OriginalRender draws the input texture into an output
 * texture attached to a private framebuffer, WaterRender then draws the watermark over it, and the
 * result can be read back into a Bitmap. Every call needs a current GL context. create() must come
 * first, and an output texture exists only after inputSizeChanged or surfaceSizeChanged yields a
 * positive size. Each pass snapshots and restores the host's GL state.
 */
package com.zenritec.media.player.core.blender;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES30;
import android.util.Log;

import com.zenritec.media.player.core.render.OriginalRender;
import com.zenritec.media.player.core.render.WaterRender;
import com.zenritec.sdk.opengl.core.helper.GLHelper;
import com.zenritec.sdk.opengl.core.renderer.ITextureRenderer;

import java.nio.ByteBuffer;

public class Blender implements IBlender {
    private static final String TAG = Blender.class.getSimpleName();
    private ByteBuffer mByteBuffer = null;
    private Bitmap mBitmap = null;

    /**
     * Snapshot of the caller's GL state, filled by saveGLState and reapplied by restoreGLState;
     * there is only one set, so save/restore pairs must not nest.
     */
    private final boolean[] mColorMask = new boolean[4];
    private final int[] mViewPort = new int[4];
    private final int[] mProgram = new int[1];
    private final int[] mPreviousTexture = new int[1];
    private final int[] mPreviousBindingTexture = new int[1];

    private int mFrameBuffer;
    private boolean mHasAlpha = false;
    private OriginalRender mOriginalRender = null;
    private WaterRender mWaterRender = null;

    private int[] mPreFrameBuffer = new int[1];
    private int[] mPreVboBuffer = new int[1];
    private int[] mPreFboBuffer = new int[1];

    /**
     * 输入的离屏纹理
     */
    private int mInputTexture = GLES30.GL_NONE;
    /**
     * 输出的纹理
     */
    private int mOutputTexture = GLES30.GL_NONE;

    /**
     * Input is the frame size, surface the view size, and texture the output size derived from
     * both.
     */
    private int mInputWidth = 0;
    private int mInputHeight = 0;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private int mTextureWidth = 0;
    private int mTextureHeight = 0;

    public Blender() {
        mOriginalRender = new OriginalRender();
        mWaterRender = new WaterRender();
    }

    @Override
    public void create() {
        mFrameBuffer = GLHelper.createFrameBuffer();
        mOriginalRender.onCreated(null);
        mWaterRender.onCreated(null);
    }

    @Override
    public void setWater(Bitmap water) {
        mWaterRender.setWater(water);
    }

    @Override
    public Bitmap requestCapture() throws Exception {
        // glReadPixels needs a current context, so capture throws at once without one.
        if (EGL14.eglGetCurrentContext() == EGL14.EGL_NO_CONTEXT) {
            throw new IllegalStateException("No EGLContext found !");
        }
        if (EGL14.eglGetCurrentDisplay() == EGL14.EGL_NO_DISPLAY) {
            throw new IllegalStateException("No EGLDisplay found !");
        }
        // Zero means the object was never created or set, so there is nothing to read.
        if (mInputTexture <= 0 || mFrameBuffer <= 0 || mOutputTexture <= 0) {
            throw new IllegalArgumentException("No validate texture, input = " + mInputTexture + ", output = "
                    + mOutputTexture + ", fbo = " + mFrameBuffer);
        }
        final int width = getTextureWidth();
        final int height = getTextureHeight();
        // Four bytes per RGBA pixel, e.g. 640x360 gives 921,600 bytes; the direct buffer is reused
        // while that size holds.
        final int dataLen = 4 * width * height;
        if (mByteBuffer == null || mByteBuffer.capacity() != dataLen) {
            mByteBuffer = ByteBuffer.allocateDirect(dataLen);
        }
        // Rewinds so the pixels are written from the start of the reused buffer.
        mByteBuffer.position(0);
        // Binding the framebuffer below changes bindings the host relies on, hence the save and
        // restore around the read.
        saveGLState();
        GLHelper.bindFrameTexture(mFrameBuffer, mOutputTexture);
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, mByteBuffer);
        GLHelper.unbindFrameTexture();
        restoreGLState();
        // The same Bitmap is returned by every capture of the same size, so a caller that keeps
        // one must copy it before capturing again.
        if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        mBitmap.copyPixelsFromBuffer(mByteBuffer);
        GLHelper.checkError("Draw capture!");
        return mBitmap;
    }

    @Override
    public void setInputTexture(int texture) {
        mInputTexture = texture;
        mOriginalRender.setTextureId(texture);
    }

    @Override
    public int getOutputTexture() {
        return mOutputTexture;
    }

    @Override
    public void setHasAlpha(boolean hasAlpha) {
        // Only stored here; the halved width takes effect on the next inputSizeChanged or
        // surfaceSizeChanged call.
        mHasAlpha = hasAlpha;
        mOriginalRender.setHasAlpha(hasAlpha);
    }

    @Override
    public boolean inputSizeChanged(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
        mOriginalRender.onTextureChanged(width, height);
        return shouldUpdateOutputTextureOrNot();
    }

    @Override
    public boolean surfaceSizeChanged(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        return shouldUpdateOutputTextureOrNot();
    }

    /**
     * Derives the output size and rebuilds the output texture when that size changes; it returns
     * true only when a new texture was made.
     */
    private boolean shouldUpdateOutputTextureOrNot() {
        // With alpha, only half the input width is used, e.g. 1920 becomes 960.
        int textureWidth = mHasAlpha ? mInputWidth / 2 : mInputWidth;
        int textureHeight = mInputHeight;
        final int maxWidth = mSurfaceWidth;
        final int maxHeight = mSurfaceHeight;
        // Scales down only when both sides exceed the surface, keeping the aspect ratio: input
        // 2000x1000 on a 1000x800 surface gives scale min(0.5, 0.8) = 0.5 and an output of
        // 1000x500.
        if (maxWidth > 0 && maxHeight > 0 && textureWidth > maxWidth && textureHeight > maxHeight) {
            final float scaleX = maxWidth / (1.0f * textureWidth);
            final float scaleY = maxHeight / (1.0f * textureHeight);
            final float scale = Math.min(scaleX, scaleY);
            textureWidth = (int) Math.ceil(textureWidth * scale);
            textureHeight = (int) Math.ceil(textureHeight * scale);
        }
        if (textureWidth > 0 && textureHeight > 0) {
            // Odd sizes are bumped up to even, e.g. 999 becomes 1000.
            if (textureWidth % 2 != 0) {
                textureWidth += 1;
            }
            if (textureHeight % 2 != 0) {
                textureHeight += 1;
            }
            if (mTextureWidth == textureWidth && mTextureHeight == textureHeight) {
                return false;
            }


            mTextureWidth = textureWidth;
            mTextureHeight = textureHeight;
            // The old texture is deleted before a new one of the new size replaces it; GL_NONE
            // means none exists yet.
            if (mOutputTexture != GLES30.GL_NONE) {
                GLHelper.deleteTexture(mOutputTexture);
            }
            mOutputTexture = GLHelper.createTexture2D(mTextureWidth, mTextureHeight);
            // The new texture starts as transparent black instead of with whatever it held when
            // allocated.
            clearTexture();
            mOriginalRender.onSurfaceChanged(mTextureWidth, mTextureHeight);
            mWaterRender.onSurfaceChanged(mTextureWidth, mTextureHeight);
            return true;
        }
        // A zero input size leaves the current texture untouched.
        return false;
    }

    @Override
    public int getTextureWidth() {
        return mTextureWidth;
    }

    @Override
    public int getTextureHeight() {
        return mTextureHeight;
    }

    private void saveGLState() {
        // save previous flags
        GLES30.glGetBooleanv(GLES30.GL_COLOR_WRITEMASK, mColorMask, 0);
        // save previous active program
        GLES30.glGetIntegerv(GLES30.GL_CURRENT_PROGRAM, mProgram, 0);
        // save previous texture buffers
        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, mPreFboBuffer, 0);
        GLES30.glGetIntegerv(GLES30.GL_ARRAY_BUFFER_BINDING, mPreVboBuffer, 0);

        // save previous texture status
        GLES30.glGetIntegerv(GLES30.GL_ACTIVE_TEXTURE, mPreviousTexture, 0);
        GLES30.glGetIntegerv(GLES30.GL_TEXTURE_BINDING_2D, mPreviousBindingTexture, 0);
        // save previous view port
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, mViewPort, 0);
    }

    /**
     * Reapplies the snapshot taken by the last saveGLState, checking for a GL error after each
     * step.
     */
    private void restoreGLState() {
        // restore previous flags
        GLES30.glColorMask(mColorMask[0], mColorMask[1], mColorMask[2], mColorMask[3]);
        // restore previous texture
        GLES30.glActiveTexture(mPreviousTexture[0]);
        GLHelper.checkError("glActiveTexture");
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mPreviousBindingTexture[0]);
        GLHelper.checkError("glBindTexture");
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mPreFboBuffer[0]);
        GLHelper.checkError("glBindFramebuffer");
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mPreVboBuffer[0]);
        GLHelper.checkError("GL_ARRAY_BUFFER");
        // restore program
        GLES30.glUseProgram(mProgram[0]);
        GLHelper.checkError("glUseProgram");
        // restore viewport
        GLES30.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
        GLHelper.checkError("glViewport");
    }

    /**
     * Needs create() to have run and an output texture to exist; it clears with all channels
     * writable, whatever mask the host had set.
     */
    public void clearTexture() {
        saveGLState();
        GLHelper.bindFrameTexture(mFrameBuffer, mOutputTexture);
        GLES30.glColorMask(true, true, true, true);
        final float[] clearColor = new float[4];
        GLES30.glGetFloatv(GLES30.GL_COLOR_CLEAR_VALUE, clearColor, 0);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        GLES30.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLHelper.checkFrameBufferError();
        GLHelper.unbindFrameTexture();
        GLHelper.checkError("Clear texture !");
        restoreGLState();
    }

    /**
     * 执行滤镜
     */
    @Override
    public void draw(long cameraTimeStamp, float[] mtx) {
        // A missing id skips the frame with a log instead of throwing, unlike requestCapture.
        if (mInputTexture <= 0 || mFrameBuffer <= 0 || mOutputTexture <= 0) {
            Log.e(TAG, "draw: mInputTexture or mFramebuffer or mOutputTexture is zero");
        } else {
            saveGLState();
            // mtx is the texture transform for the input frame and is used only by OriginalRender.
            mOriginalRender.setTextureMatrix(mtx);
            // Original first, then watermark, so the watermark lands on top in the same output
            // texture.
            draw(mOriginalRender, true);
            GLHelper.checkError("draw original !");
            draw(mWaterRender, true);
            GLHelper.checkError("draw water mark !");
            restoreGLState();
        }
    }

    /**
     * With enableFrameBuffer set, the renderer draws into the output texture instead of whatever
     * framebuffer is bound.
     */
    private void draw(ITextureRenderer render, boolean enableFrameBuffer) {
        if (enableFrameBuffer) {
            GLHelper.bindFrameTexture(mFrameBuffer, mOutputTexture);
        }
        render.onDrawFrame();
        GLHelper.checkFrameBufferError();
        if (enableFrameBuffer) {
            GLHelper.unbindFrameTexture();
        }
    }

    /**
     * Needs the GL context that created these objects to be current.
     */
    @Override
    public void destroy() {
        mOriginalRender.onDestroyed();
        mWaterRender.onDestroyed();
        deleteFrameBuffer();
    }


    public void deleteFrameBuffer() {
        //回收FBO
        GLHelper.deleteFrameBuffer(mFrameBuffer);
        // The input texture is deleted too, so a texture passed to setInputTexture belongs to the
        // Blender and must not be used after destroy.
        GLHelper.deleteTexture(new int[]{mInputTexture, mOutputTexture});
    }

}
