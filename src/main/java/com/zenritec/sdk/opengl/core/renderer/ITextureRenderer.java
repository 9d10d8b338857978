/*
 * Declares the contract for a renderer that draws one GL_TEXTURE_2D or external OES texture into a
 * fitted viewport, adding rotation, clear color, scale type and MVP and texture matrices to
 * IRenderer. Callers set the texture id and report texture and surface sizes, and
 * invalidateScaleType turns those sizes into the viewport. TextureRenderer stores each value and
 * reruns that fitting whenever rotation, scale type, texture size or surface size changes.
 */
package com.zenritec.sdk.opengl.core.renderer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 2D纹理渲染器
 * <p>
 * Note:
 * 1、输入纹理和输出纹理，支持方向和角度
 */
public interface ITextureRenderer extends IRenderer {
    /**
     * 旋转角度
     */
    int TEXTURE_ROTATION_0 = 0;
    /**
     * Rotations are in degrees. At 90 and 270 the implementation swaps texture width and height
     * before fitting. A value outside these four uses the 0-degree coordinates.
     */
    int TEXTURE_ROTATION_90 = 90;
    int TEXTURE_ROTATION_180 = 180;
    int TEXTURE_ROTATION_270 = 270;

    /**
     * Marks int parameters and return values that hold one of the TEXTURE_ROTATION_ degree values.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Rotation {
    }

    /**
     * 设置视频原始的旋转角度
     */
    void setRotation(@ITextureRenderer.Rotation int rotation);

    /**
     * 获取视频原始的旋转角度
     */
    @ITextureRenderer.Rotation
    int getRotation();

    /**
     * 设置清屏颜色
     *
     * @param color 四个float，代表 rgba
     */
    void setClearColor(float[] color);

    /**
     * 获取清屏颜色
     */
    float[] getClearColor();

    /**
     * 设置视图窗口
     * <p>
     * index[0]：x <p>
     * index[1]：y <p>
     * index[2]：w <p>
     * index[3]：h <p>
     */
    void setViewPort(int[] viewPort);

    /**
     * 获取视图窗口
     */
    int[] getViewPort();

    /**
     * 获取surface宽
     */
    int getSurfaceWidth();

    /**
     * 获取surface高
     */
    int getSurfaceHeight();

    /**
     * 设置纹理id，必须支持 GL_TEXTURE_2D，或者 GL_TEXTURE_EXTERNAL_OES
     */
    void setTextureId(int id);

    /**
     * 获取纹理id
     */
    int getTextureId();

    /**
     * 纹理大小，变更后的回调
     */
    void onTextureChanged(int width, int height);

    /**
     * 获取纹理宽
     */
    int getTextureWidth();

    /**
     * 获取纹理高
     */
    int getTextureHeight();

    /**
     * 设置纹理的缩放方式
     *
     * @param scaleType 0：不拉伸，1：CenterInside，2：CenterCrop
     */
    void setTextureScaleType(int scaleType);

    /**
     * 设置shader中的MVP矩阵
     */
    void setMVPMatrix(float[] mvp);

    /**
     * 获取MVP矩阵
     */
    float[] getMVPMatrix();

    /**
     * 设置纹理矩阵
     */
    void setTextureMatrix(float[] matrix);

    /**
     * 获取纹理矩阵
     */
    float[] getTextureMatrix();

    /**
     * 纹理配置发生变化，重新计算viewPort的大小，需要手动在surface大小、纹理大小、纹理旋转角度发生变化时调用，必须保证surfaceWidth > 0 &&
     * surfaceHeight > 0 && textureWidth > 0 && textureHeight > 0
     */
    void invalidateScaleType();
}
