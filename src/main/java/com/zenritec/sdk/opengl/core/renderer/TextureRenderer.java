/*
 * Base renderer that draws one texture, either GL_TEXTURE_2D or external OES, as a quad through a
 * program supplied by the subclass. onCreated builds the program, looks up its uMVPMatrix,
 * uTexMatrix, av_Position and af_Position handles, and uploads one vertex buffer and four
 * texture-coordinate buffers, one per rotation. The setters for rotation, scale type, texture size
 * and surface size each rerun invalidateScaleType, which writes a fitted rectangle into mViewPort.
 * onDrawFrame runs onPreDraw and a clear, draws with the coordinate buffer chosen by rotation into
 * that rectangle, and ends with onAfterDraw; subclasses use these hooks to retarget output.
 */
package com.zenritec.sdk.opengl.core.renderer;

import android.opengl.EGLConfig;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.zenritec.sdk.opengl.core.helper.GLHelper;

import java.util.Arrays;

/**
 *
 * Description: 所有2d纹理渲染器的基类，支持 GL_TEXTURE_2D 纹理和 GL_TEXTURE_EXTERNAL_OES 纹理
 *
 * Important：
 * 1、请确保 mTextureWidth，mTextureHeight，mSurfaceWidth，mSurfaceHeight 的正确和数据更新
 * 2、确保 onCreated 方法必须先于其他方法执行，否则会引起不可知异常
 */
public abstract class TextureRenderer implements ITextureRenderer {

    /**
     * Index-aligned with mBufferArray: onCreated uploads entry i into buffer i. Vertex data sits
     * at index 0, and rotations 0, 90, 180 and 270 sit at indexes 1 to 4.
     */
    private static final float[][] TEXTURE_BUFFER_ARRAY = new float[][]{
            GLHelper.GLES_VERTEX_DATA,
            GLHelper.GLES_TEXTURE_DATA_0,
            GLHelper.GLES_TEXTURE_DATA_90,
            GLHelper.GLES_TEXTURE_DATA_180,
            GLHelper.GLES_TEXTURE_DATA_270
    };

    /**
     * 清屏颜色，默认全都为0，代表rgba
     */
    private final float[] mClearColorArray = new float[]{0f, 0f, 0f, 0f};
    /**
     * 顶点 & 纹理 buffer数组 <p>
     * mBufferArray[0] : VertexBuffer <p>
     * mBufferArray[1] : TextureBuffer with rotate 0 <p>
     * mBufferArray[2] : TextureBuffer with rotate 90 <p>
     * mBufferArray[3] : TextureBuffer with rotate 180 <p>
     * mBufferArray[4] : TextureBuffer with rotate 270 <p>
     */
    private final int[] mBufferArray = new int[5];

    /**
     * 渲染纹理类型，只支持 GLES20.GL_TEXTURE_2D, GLES11Ext.GL_TEXTURE_EXTERNAL_OES 两种类型
     */
    private int mTextureType = 0;

    /**
     * 纹理旋转角度 <p>
     * 默认使用 {@link GLHelper#GLES_TEXTURE_DATA_0} 纹理 <p>
     * 对应mBufferArray 中的索引 <p>
     * {@link ITextureRenderer#TEXTURE_ROTATION_0} : 1 <p>
     * {@link ITextureRenderer#TEXTURE_ROTATION_90} : 2 <p>
     * {@link ITextureRenderer#TEXTURE_ROTATION_180} : 3 <p>
     * {@link ITextureRenderer#TEXTURE_ROTATION_270} : 4 <p>
     */
    private int mTextureBufferId = 1;
    /**
     * setRotation updates this together with mTextureBufferId. invalidateScaleType reads it to
     * decide whether to swap width and height.
     */
    private @Rotation
    int mTextureRotation = TEXTURE_ROTATION_0;
    /**
     * 主要得到 uMVPMatrix，uTexMatrix，av_Position，af_Position句柄
     */
    private int mProgram = 0;
    /**
     * Filled in onCreated. GL returns -1 for a name that is not an active variable of the program.
     */
    private int uMVPMatrix;
    private int uTexMatrix;
    private int avPosition;
    private int afPosition;

    /**
     * 保存一些视图信息
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    /**
     * Holds x, y, width and height in pixels. invalidateScaleType rewrites all four, and
     * onDrawFrame skips drawing while width or height is 0 or less. getViewPort hands out this
     * array itself.
     */
    private final int[] mViewPort = new int[4];
    /**
     * 纹理缩放类型，默认不拉伸 <p>
     * 0：不拉伸，1：CenterInside，2：CenterCrop
     */
    private int mScaleType = 0;
    /**
     * 渲染纹理id
     */
    private int mTextureId = 0;
    /**
     * 纹理宽高
     */
    private int mTextureWidth = 0;
    private int mTextureHeight = 0;

    /**
     * 用于顶点着色器的MVP矩阵，默认是单位矩阵
     */
    private float[] mMVPMatrix = GLHelper.IDENTITY_MATRIX;
    /**
     * 用于片元着色器的纹理变换矩阵，默认是单位矩阵
     */
    private float[] mTextureMatrix = GLHelper.IDENTITY_MATRIX;

    /**
     * 支持2种纹理类型
     *
     * @param textureType 纹理类型，支持GL_TEXTURE_2D、GL_TEXTURE_EXTERNAL_OES
     */
    public TextureRenderer(int textureType) {
        // Only these two targets can reach glBindTexture in onDrawFrame; any other value fails
        // here.
        if (textureType != GLES30.GL_TEXTURE_2D && textureType != GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            throw new IllegalArgumentException("Only GL_TEXTURE_2D and GL_TEXTURE_EXTERNAL_OES are supported !");
        }
        mTextureType = textureType;
    }

    /**
     * 创建渲染程序，返回program句柄
     */
    abstract protected int onCreateProgram();

    @Override
    public void onCreated(EGLConfig config) {
        // Every location lookup below depends on this program, so onCreated must run with a
        // current GL context before any draw.
        mProgram = onCreateProgram();
        {
            uMVPMatrix = GLES30.glGetUniformLocation(mProgram, "uMVPMatrix");
            GLHelper.checkError("uMVPMatrix");
            uTexMatrix = GLES30.glGetUniformLocation(mProgram, "uTexMatrix");
            GLHelper.checkError("uTexMatrix");
            avPosition = GLES30.glGetAttribLocation(mProgram, "av_Position");
            GLHelper.checkError("av_Position");
            afPosition = GLES30.glGetAttribLocation(mProgram, "af_Position");
            GLHelper.checkError("af_Position");
        }
        // 创建VBO，并将顶点数据绑定到VBO对象中
        GLES30.glGenBuffers(mBufferArray.length, mBufferArray, 0);
        for (int i = 0; i < mBufferArray.length; i++) {
            GLHelper.bindBufferData(mBufferArray[i], TEXTURE_BUFFER_ARRAY[i]);
        }
    }

    @Override
    public final void setRotation(@Rotation int rotation) {
        // An unchanged value skips the hook and the refit.
        if (mTextureRotation == rotation) {
            return;
        }
        mTextureRotation = rotation;
        // The hook runs before mTextureBufferId and the viewport change, so an override sees the
        // new rotation but the old buffer index and viewport.
        onRotationChanged(rotation);
        switch (rotation) {
            case TEXTURE_ROTATION_90:
                mTextureBufferId = 2;
                break;
            case TEXTURE_ROTATION_180:
                mTextureBufferId = 3;
                break;
            case TEXTURE_ROTATION_270:
                mTextureBufferId = 4;
                break;
            case TEXTURE_ROTATION_0:
            // Unnamed values use index 1, the unrotated coordinates, while mTextureRotation keeps
            // the raw value.
            default:
                mTextureBufferId = 1;
                break;
        }
        invalidateScaleType();
    }

    @Rotation
    @Override
    public final int getRotation() {
        return mTextureRotation;
    }

    /**
     * 旋转角度改变时调用
     */
    protected void onRotationChanged(@Rotation int rotation) {

    }

    @Override
    public void setClearColor(float[] color) {
        if (color != null) {
            // Copies color.length floats, so a shorter array changes only the leading channels. An
            // array longer than four throws ArrayIndexOutOfBoundsException, and null resets to
            // transparent black.
            System.arraycopy(color, 0, mClearColorArray, 0, color.length);
        } else {
            Arrays.fill(mClearColorArray, 0f);
        }
    }

    @Override
    public float[] getClearColor() {
        // Returns the live array, so writing into it changes the next clear.
        return mClearColorArray;
    }

    @Override
    public final void setViewPort(int[] viewPort) {
        if (viewPort != null) {
            // Always copies four ints, so the argument needs at least four entries; null yields an
            // empty viewport that suppresses drawing. The next invalidateScaleType overwrites the
            // value.
            System.arraycopy(viewPort, 0, mViewPort, 0, mViewPort.length);
        } else {
            Arrays.fill(mViewPort, 0);
        }
    }

    @Override
    public final int[] getViewPort() {
        return mViewPort;
    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    @Override
    public final void setTextureId(int textureId) {
        // The id is only stored; 0 or below makes onDrawFrame skip drawing.
        mTextureId = textureId;
    }

    @Override
    public final int getTextureId() {
        return mTextureId;
    }

    @Override
    public void onTextureChanged(int width, int height) {
        mTextureWidth = width;
        mTextureHeight = height;
        // Sizes are in the texture's own orientation; invalidateScaleType swaps them itself for 90
        // and 270.
        invalidateScaleType();
    }

    @Override
    public final int getTextureWidth() {
        return mTextureWidth;
    }

    @Override
    public final int getTextureHeight() {
        return mTextureHeight;
    }

    @Override
    public final void setTextureScaleType(int scaleType) {
        mScaleType = scaleType;
        invalidateScaleType();
    }

    @Override
    public void invalidateScaleType() {
        int surfaceWidth = 0, surfaceHeight = 0, viewPortX = 0, viewPortY = 0;
        // 如果旋转角度是90或者270，这里肯定需要交换纹理宽高
        int textureWidth = mTextureWidth, textureHeight = mTextureHeight;
        // At 90 or 270 the image is turned, so its on-screen width is the stored height; for
        // example, a 1280x720 texture at 90 is fitted as 720x1280.
        if (mTextureRotation == TEXTURE_ROTATION_90 || mTextureRotation == TEXTURE_ROTATION_270) {
            textureWidth = mTextureHeight;
            textureHeight = mTextureWidth;
        }
        // If any size is 0 the rectangle stays 0,0,0,0, and nothing is drawn until all four sizes
        // are known.
        if (mSurfaceWidth > 0 && mSurfaceHeight > 0 && textureWidth > 0 && textureHeight > 0) {
            switch (mScaleType) {
                // CenterCrop：填满宽/高，另外一侧可能超出，超出的边会被裁切。就是保持资源图片长宽比的填满 imgView，裁剪多余部分。
                case 2:
                    // Aspects are compared by cross-multiplying, without division. When the
                    // texture is relatively narrower, it is scaled to surface width and the
                    // overflowing height is centered with a negative y. For example, 720x1280 on
                    // 1080x1080: 777600 <= 1382400, rate 1.5, size 1080x1920, y = (1080-1920)*0.5
                    // = -420.
                    if (textureWidth * mSurfaceHeight <= mSurfaceWidth * textureHeight) {
                        float rate = ((float) mSurfaceWidth) / textureWidth;
                        viewPortX = 0;
                        viewPortY = (int) ((mSurfaceHeight - textureHeight * rate) * 0.5f);
                        surfaceWidth = (int) (textureWidth * rate);
                        surfaceHeight = (int) (textureHeight * rate);
                    } else {
                        // The texture is relatively wider, so height matches and x goes negative
                        // by half the overflowing width.
                        float rate = ((float) mSurfaceHeight) / textureHeight;
                        viewPortX = (int) ((mSurfaceWidth - textureWidth * rate) * 0.5f);
                        viewPortY = 0;
                        surfaceWidth = (int) (textureWidth * rate);
                        surfaceHeight = (int) (textureHeight * rate);
                    }
                    break;
                // CenterInside：保持资源图片长宽比的放大或缩小图片，完整显示在视图内，可能留有空隙。
                case 1:
                    // When the texture is relatively wider, it is scaled to surface width with
                    // bars above and below. For example, 1920x1080 on 1080x1920: 3686400 >=
                    // 1166400, rate 0.5625, height 607.5 truncated to 607, y = (1920-607.5)*0.5 =
                    // 656.25, truncated to 656.
                    if (textureWidth * mSurfaceHeight >= mSurfaceWidth * textureHeight) {
                        float rate = ((float) mSurfaceWidth) / textureWidth;
                        viewPortX = 0;
                        viewPortY = (int) ((mSurfaceHeight - textureHeight * rate) * 0.5f);
                        surfaceWidth = (int) (textureWidth * rate);
                        surfaceHeight = (int) (textureHeight * rate);
                    } else {
                        // The texture is relatively taller, so it is scaled to surface height and
                        // centered horizontally with side bars.
                        float rate = ((float) mSurfaceHeight) / textureHeight;
                        viewPortX = (int) ((mSurfaceWidth - textureWidth * rate) * 0.5f);
                        viewPortY = 0;
                        surfaceWidth = (int) (textureWidth * rate);
                        surfaceHeight = (int) (textureHeight * rate);
                    }
                    break;
                // 不拉伸，直接铺满整个surface
                case 0:
                default:
                    // Type 0 and any unknown value stretch over the whole surface, ignoring aspect
                    // ratio.
                    surfaceWidth = mSurfaceWidth;
                    surfaceHeight = mSurfaceHeight;
                    break;
            }
        }
        // All four entries are written on every call, which replaces anything set through
        // setViewPort.
        mViewPort[0] = viewPortX;
        mViewPort[1] = viewPortY;
        mViewPort[2] = surfaceWidth;
        mViewPort[3] = surfaceHeight;
    }

    @Override
    public final void setMVPMatrix(float[] mvp) {
        // Stores the reference without copying, so later edits by the caller show in the next
        // draw; null makes onDrawFrame skip drawing.
        mMVPMatrix = mvp;
    }

    @Override
    public final float[] getMVPMatrix() {
        return mMVPMatrix;
    }

    @Override
    public final void setTextureMatrix(float[] matrix) {
        mTextureMatrix = matrix;
    }

    @Override
    public final float[] getTextureMatrix() {
        return mTextureMatrix;
    }

    /**
     * 绘制之前调用
     */
    protected void onPreDraw() {}

    protected void useProgram() {
        GLES30.glUseProgram(mProgram);
    }

    protected void disuseProgram() {
        GLES30.glUseProgram(0);
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Overrides must call this, or the viewport keeps the old size.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        invalidateScaleType();
    }

    @Override
    public void onDrawFrame() {
        // onPreDraw runs before the clear so a subclass can redirect output. The clear still
        // happens when the checks below skip the draw.
        onPreDraw();
        onClear();

        final int textureId = getTextureId();
        if (textureId <= 0 || mMVPMatrix == null || mTextureMatrix == null) {
            onAfterDraw();
            return;
        }
        if (mViewPort[2] <= 0 || mViewPort[3] <= 0) {
            onAfterDraw();
            return;
        }

        // 设置视频图像在画面中的范围
        GLES30.glViewport(mViewPort[0], mViewPort[1], mViewPort[2], mViewPort[3]);
        // 使用渲染程序
        useProgram();

        // 绑定顶点坐标数据
        GLES30.glEnableVertexAttribArray(avPosition);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mBufferArray[0]);
        GLES30.glVertexAttribPointer(avPosition, 2, GLES30.GL_FLOAT, false, 0, 0);

        // 绑定纹理坐标数据
        GLES30.glEnableVertexAttribArray(afPosition);
        // Rotation is applied by choosing which coordinate buffer feeds af_Position, not through a
        // matrix.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mBufferArray[mTextureBufferId]);
        GLES30.glVertexAttribPointer(afPosition, 2, GLES30.GL_FLOAT, false, 0, 0);

        // Unbinding does not affect drawing, because glVertexAttribPointer already recorded each
        // buffer for its attribute.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        // 激活纹理单元0并绑定纹理
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Binds on unit 0 under the target fixed in the constructor; it is unbound again after the
        // draw.
        GLES30.glBindTexture(mTextureType, textureId);
        // 矩阵变换接收矩阵
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mMVPMatrix, 0);
        GLHelper.checkError("glUniformMatrix4fv");
        GLES20.glUniformMatrix4fv(uTexMatrix, 1, false, mTextureMatrix, 0);
        GLHelper.checkError("glUniformMatrix4fv");

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, GLHelper.GLES_VERTEX_COUNT);
        // 释放纹理
        GLES30.glBindTexture(mTextureType, 0);
        disuseProgram();
        GLHelper.checkError("onDrawFrame");
        // The early returns above call it too, so what onPreDraw set up is always undone.
        onAfterDraw();
    }

    /**
     * 清屏
     */
    protected void onClear() {
        // 清除屏幕 颜色缓存
        GLES30.glColorMask(true, true, true, true);
        // All color channels are re-enabled first, because glClear honors the color mask; depth is
        // cleared as well.
        GLES30.glClearColor(mClearColorArray[0], mClearColorArray[1], mClearColorArray[2], mClearColorArray[3]);
        GLES30.glClear(GLES30.GL_DEPTH_BUFFER_BIT | GLES30.GL_COLOR_BUFFER_BIT);
    }

    /**
     * 之后 - 释放Program成功
     */
    protected void onAfterDraw() {}

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onDestroyed() {
        // Deletes the program and all five buffers; the texture in mTextureId is left alone.
        GLES30.glDeleteProgram(mProgram);
        GLHelper.deleteBuffer(mBufferArray);
    }
}
