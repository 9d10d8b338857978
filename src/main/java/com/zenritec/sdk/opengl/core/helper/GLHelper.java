/*
 * Shared GL ES helpers of the renderers: the quad and its rotated texture coordinates, the default programs,
 * and creating, binding and deleting programs, textures, framebuffers and buffers (GL errors are logged).
 */
package com.zenritec.sdk.opengl.core.helper;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Holds static GLES 3 helpers with no state of their own. Every call works on whatever context is
 * current on the calling thread. createProgram compiles and links the shared vertex source with
 * the OES or 2D fragment source. Textures come from one common setup path. createTexture2D and
 * bindFrameTexture together make a texture a render target, and bindBufferData uploads the quad or
 * texture-coordinate arrays into a vertex buffer. Failures are reported through Log, or through a
 * return value of 0, never through exceptions.
 */
public class GLHelper {

    private static final String TAG = GLHelper.class.getSimpleName();

    /** The full-viewport quad as a triangle strip: bottom left, bottom right, top left, top right. */
    public static final float[] GLES_VERTEX_DATA = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * GLES_VERTEX_DATA holds 8 floats at 2 per vertex, which gives these 4 vertices.
     */
    public static final int GLES_VERTEX_COUNT = 4;

    /** Texture coordinates of the quad's corners, for a texture turned by 0, 90, 180 and 270 degrees. */
    public static final float[] GLES_TEXTURE_DATA_0 = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Each array gives the texture coordinate for the same four corners, in GLES_VERTEX_DATA
     * order. At 90 degrees the bottom-left vertex (-1,-1) samples (1,0), the texture's
     * bottom-right corner.
     */
    public static final float[] GLES_TEXTURE_DATA_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    public static final float[] GLES_TEXTURE_DATA_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    public static final float[] GLES_TEXTURE_DATA_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /**
     * The identity matrix, for uMVPMatrix or uTexMatrix in GLES_VERTEX_SOURCE when no transform
     * applies.
     */
    public static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};
    /** Turns texture y upside down (y to 1 - y), for bitmaps whose first row is the top. */
    public static final float[] FLIP_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f};

    /**
     * uTexMatrix multiplies af_Position before .xy is taken, so texture-coordinate transforms such
     * as FLIP_MATRIX act here. Both fragment sources read the v_texPo varying that this shader
     * writes.
     */
    public static final String GLES_VERTEX_SOURCE =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 av_Position;\n" +
                    "attribute vec4 af_Position;\n" +
                    "varying vec2 v_texPo;\n" +
                    "void main() {\n" +
                    "    v_texPo = (uTexMatrix * af_Position).xy;\n" +
                    "    gl_Position = uMVPMatrix * av_Position;\n" +
                    "}\n";

    /**
     * samplerExternalOES needs the GL_OES_EGL_image_external directive. This program samples
     * textures bound to GL_TEXTURE_EXTERNAL_OES, such as those from createTextureOES.
     */
    public static final String GLES_OES_FRAGMENT_SOURCE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 v_texPo;\n" +
                    "uniform samplerExternalOES s_Texture;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(s_Texture, v_texPo);\n" +
                    "}\n";

    public static final String GLES_2D_FRAGMENT_SOURCE =
            "precision mediump float;\n" +
                    "varying vec2 v_texPo;\n" +
                    "uniform sampler2D s_Texture;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(s_Texture, v_texPo);\n" +
                    "}\n";

    /** Returns the linked program, or 0 when a shader doesn't compile or the program doesn't link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Both shaders are compiled before either result is checked. glDeleteShader ignores 0, so
        // deleting both on failure frees whichever one did compile.
        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES30.glCreateProgram();
        checkError("glCreateProgram");
        GLES30.glAttachShader(program, vertexShader);
        GLES30.glAttachShader(program, fragmentShader);
        GLES30.glLinkProgram(program);
        int[] status = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
        // Attached shaders are only flagged for deletion, and GL frees them when the program
        // itself is deleted, so deleting them right after linking is allowed.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(fragmentShader);
        if (status[0] != GLES30.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        checkError("glCreateShader " + type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed. The info log is read before the shader is
        // deleted because the log belongs to the shader.
        if (status[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createTextureOES() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /** An empty RGBA texture of the given size. */
    public static int createTexture2D(int width, int height) {
        // Null data reserves width × height × 4 bytes without uploading pixels; for example,
        // 1280×720 reserves 3,686,400 bytes. This suits a color attachment for bindFrameTexture.
        int texture = createTexture(GLES30.GL_TEXTURE_2D);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0,
                GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkError("createTexture2D");
        return texture;
    }

    public static int loadBitmapTexture(Bitmap bitmap) {
        int texture = createTexture(GLES30.GL_TEXTURE_2D);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkError("loadBitmapTexture");
        return texture;
    }

    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES30.glGenTextures(1, textures, 0);
        // Every texture gets linear filtering and clamp-to-edge wrapping. External OES textures
        // accept only clamp-to-edge, and under GLES 2 it also keeps non-power-of-two sizes usable.
        GLES30.glBindTexture(target, textures[0]);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glBindTexture(target, 0);
        checkError("createTexture");
        return textures[0];
    }

    public static int createFrameBuffer() {
        int[] frameBuffers = new int[1];
        GLES30.glGenFramebuffers(1, frameBuffers, 0);
        checkError("glGenFramebuffers");
        return frameBuffers[0];
    }

    /** Binds the framebuffer with the texture as its color attachment, so drawing lands in the texture. */
    public static void bindFrameTexture(int frameBuffer, int texture) {
        // The framebuffer stays bound after this returns, so later draws land in the texture until
        // unbindFrameTexture. checkFrameBufferError can confirm the framebuffer is complete at
        // this point.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBuffer);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, texture, 0);
    }

    public static void unbindFrameTexture() {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public static void deleteFrameBuffer(int frameBuffer) {
        GLES30.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
    }

    public static void deleteTexture(int texture) {
        deleteTexture(new int[]{texture});
    }

    public static void deleteTexture(int[] textures) {
        GLES30.glDeleteTextures(textures.length, textures, 0);
    }

    public static void bindBufferData(int buffer, float[] data) {
        // GL reads from native memory, so the floats go into a direct buffer in the platform byte
        // order. At 4 bytes per float, the 8-float quad takes 32 bytes.
        FloatBuffer floats = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floats.put(data).position(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffer);
        // Uploads the data once for repeated drawing, then resets the array-buffer binding to 0.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, data.length * 4, floats, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    }

    public static void deleteBuffer(int[] buffers) {
        GLES30.glDeleteBuffers(buffers.length, buffers, 0);
    }

    public static void checkError(String op) {
        // glGetError can hold several flags. Looping until GL_NO_ERROR logs and clears all of
        // them, so a later check doesn't report this step's errors.
        for (int error; (error = GLES30.glGetError()) != GLES30.GL_NO_ERROR; ) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkFrameBufferError() {
        // Checks only the framebuffer that is bound now, for example right after bindFrameTexture.
        int status = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
        if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "Framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }
}
