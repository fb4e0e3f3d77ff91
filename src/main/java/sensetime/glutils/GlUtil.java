/*
 * Sets up GL objects for the effect pipeline: empty RGBA textures, linked shader programs built
 * from a source pair, and direct float buffers for vertex data. createProgram compiles each shader
 * through loadShader, links them, and on any failure logs the info log and returns 0, so callers
 * test for 0 instead of catching exceptions. Every call acts on the current GL context, so it must
 * run on the thread that owns that context.
 */
package sensetime.glutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sensetime.util.STLog;

/**
 * GL helpers of the effect pipeline; each must run on the GL thread.
 */
public class GlUtil {

    /**
     * Makes the textures empty width x height RGBA images with linear filtering, clamped.
     */
    public static void initEffectTexture(int width, int height, int[] textures, int target) {
        // Generates one name per array slot and writes it into textures in place, so the array's
        // length sets the count and the array holds the names afterward.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A null pixel pointer allocates storage without uploading any data, so the contents
            // stay undefined until something renders into the texture.
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
        // Unbinds so that later GL calls on this target do not change the last texture set up
        // here.
        GLES20.glBindTexture(target, 0);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either compile failed, the other shader is freed too; glDeleteShader ignores 0, so
        // the failed one needs no separate check.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Attached shaders are only flagged for deletion and stay alive while the program holds
        // them, so deleting them here frees them together with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            STLog.e("link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Uses 4 bytes per float in native byte order, in direct memory that GL can read; for
        // example, 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 so that the buffer is read from its first value when handed to GL.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // GL_COMPILE_STATUS is 0 on failure; the shader is deleted and 0 is returned so that
        // createProgram can give up.
        if (status[0] == 0) {
            STLog.e("compile shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
