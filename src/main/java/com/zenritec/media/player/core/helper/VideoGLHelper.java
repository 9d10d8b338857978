/*
 * Supplies an OpenGL ES shader pair and a factory for drawing video frames packed side by side,
 * with color in the left half and an alpha mask in the right half. createProgramOESWithAlpha
 * compiles both sources through the inherited createProgram and returns the program handle.
 */
package com.zenritec.media.player.core.helper;

import com.zenritec.sdk.opengl.core.helper.GLHelper;

/**
 * 视频处理的GL工具类
 */
public class VideoGLHelper extends GLHelper {

    /**
     * Halves the x texture coordinate to sample the color half, then shifts it by 0.5 to sample
     * the matching mask pixel; for x = 1.0 the color lookup uses 0.5 and the alpha lookup 1.0,
     * both then transformed by uTexMatrix.
     */
    public static final String GLES_PROGRAM_VERTEX_TITH_ALPHA_SOURCE =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 av_Position;\n" +
                    "attribute vec4 af_Position;\n" +
                    "varying vec2 v_texPo;\n" +
                    "varying vec2 v_alpPo;\n" +
                    "void main() {\n" +
                    "    vec4 temp_Position = vec4(af_Position.x * 0.5, af_Position.y, af_Position.z, af_Position.w);\n" +
                    "    v_texPo = (uTexMatrix * temp_Position).xy;\n" +
                    "    temp_Position.x = temp_Position.x + 0.5;\n" +
                    "    v_alpPo = (uTexMatrix * temp_Position).xy;\n" +
                    "    gl_Position = uMVPMatrix * av_Position;\n" +
                    "}\n";

    /**
     * Takes RGB from the color sample and the output alpha from the red channel of the mask
     * sample.
     */
    public static final String GLES_PROGRAM_OES_WITH_ALPHA_FRAGMENT_SOURCE =
            "#extension GL_OES_EGL_image_external : require \n" +
                    "precision mediump float; " +
                    "varying vec2 v_texPo; " +
                    "varying vec2 v_alpPo; " +
                    "uniform samplerExternalOES s_Texture; " +
                    "void main() {" +
                    "    vec4 color = texture2D(s_Texture, v_texPo);" +
                    "    vec4 alpha = texture2D(s_Texture, v_alpPo);" +
                    "    gl_FragColor = vec4(color.r, color.g, color.b, alpha.r); " +
                    "} ";


    public static int createProgramOESWithAlpha() {
        return createProgram(GLES_PROGRAM_VERTEX_TITH_ALPHA_SOURCE, GLES_PROGRAM_OES_WITH_ALPHA_FRAGMENT_SOURCE);
    }

}
