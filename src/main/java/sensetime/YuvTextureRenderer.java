/*
 * Converts each camera frame into an RGBA texture. It uploads the frame's luma and chroma planes
 * as separate textures, runs a fragment shader that applies the YUV-to-RGB formulas, and draws
 * into one of two alternating output textures of the crop size. setup must run before rendering:
 * while width or height is 0, renderYuv returns 0 and renderTexture returns its input unchanged.
 * The programs, plane textures and framebuffer are made lazily on the first render, so both render
 * methods need a thread with a current GL context. The output pair is rebuilt whenever the crop
 * size changes.
 */
package sensetime;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import sensetime.glutils.GlUtil;

/**
 * Turns camera frames into RGBA textures for the effects, on the GL thread: renderYuv uploads a
 * YUV 4:2:0 frame (NV21, or planar YV12) and converts it, upright by the camera rotation and
 * mirrored for the back camera's flag; renderTexture draws a texture into the output once more
 * (the last pass after the effects).
 */
public class YuvTextureRenderer {
    /**
     * Each position is multiplied by uRot, so rotation and mirroring turn the quad itself; the
     * texture coordinates pass through unchanged.
     */
    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;uniform mat4 uRot;varying vec2 vTex;"
            + "void main(){gl_Position=uRot*aPos;vTex=aTex;}";
    /**
     * For NV21, the chroma texture is uploaded as luminance-alpha, so each byte pair lands in .r
     * (first byte, V) and .a (second byte, U). In planar mode, U and V come from their own
     * textures. Chroma is centred by subtracting 0.5, and then full-range BT.601 coefficients give
     * RGB.
     */
    private static final String YUV = "precision mediump float;varying vec2 vTex;uniform sampler2D sY;uniform sampler2D sU;"
            + "uniform sampler2D sV;uniform int uPlanar;void main(){float y=texture2D(sY,vTex).r;float u;float v;"
            + "if(uPlanar==1){u=texture2D(sU,vTex).r;v=texture2D(sV,vTex).r;}else{vec4 c=texture2D(sU,vTex);v=c.r;u=c.a;}"
            + "u-=0.5;v-=0.5;gl_FragColor=vec4(y+1.402*v,y-0.344*u-0.714*v,y+1.772*u,1.0);}";
    private static final String COPY = "precision mediump float;varying vec2 vTex;uniform sampler2D sY;"
            + "void main(){gl_FragColor=texture2D(sY,vTex);}";
    /**
     * The four corners in triangle-strip order cover the whole clip space; COORDS maps the same
     * corners onto the full 0..1 texture.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private boolean planar;
    private int width, height, cropWidth, cropHeight;
    private final float[] rotationMatrix = new float[16];
    private int yuvProgram, copyProgram;
    /**
     * Index 0 is Y, index 1 is U (or the interleaved VU plane for NV21), and index 2 is V.
     */
    private int[] planes;
    private int[] outputs;
    private int framebuffer;
    private int nextOutput;
    private int outputWidth, outputHeight;
    private final FloatBuffer positions = GlUtil.floatBuffer(POSITIONS);
    private final FloatBuffer coords = GlUtil.floatBuffer(COORDS);

    public YuvTextureRenderer() {
        android.opengl.Matrix.setIdentityM(rotationMatrix, 0);
    }

    /**
     * A crop size of 0 or less falls back to the frame size, so setup(false, 1280, 720, 0, 0)
     * gives 1280x720 outputs.
     */
    public void setup(boolean planar, int width, int height, int cropWidth, int cropHeight) {
        this.planar = planar;
        this.width = width;
        this.height = height;
        this.cropWidth = cropWidth > 0 ? cropWidth : width;
        this.cropHeight = cropHeight > 0 ? cropHeight : height;
    }

    /**
     * rotateM turns the quad by the given degrees about z. scaleM is applied after it, so it
     * multiplies on the right and mirrors x before the rotation acts on each vertex.
     */
    public void setRotation(int rotation, boolean flip) {
        android.opengl.Matrix.setIdentityM(rotationMatrix, 0);
        android.opengl.Matrix.rotateM(rotationMatrix, 0, rotation, 0f, 0f, 1f);
        if (flip) {
            android.opengl.Matrix.scaleM(rotationMatrix, 0, -1f, 1f, 1f);
        }
    }

    /**
     * @param planar whether the frame is planar YV12 (else NV21)
     * @param frame  the frame, width*height*3/2 bytes
     * @param transform unused texture transform of a SurfaceTexture source; null for buffers
     * @return the RGBA texture, or 0 before setup
     */
    public int renderYuv(boolean planar, ByteBuffer frame, float[] transform) {
        // prepare also returns false when either shader program failed to build.
        if (width <= 0 || height <= 0 || frame == null || !prepare()) {
            return 0;
        }
        // For 1280x720, ySize is 921600 and cw x ch is 640x360. That gives 230400 bytes per planar
        // chroma plane, or 460800 interleaved, for 1382400 in total. Odd sizes lose a row or
        // column to the integer division by 2.
        int ySize = width * height;
        int cw = width / 2, ch = height / 2;
        frame.position(0);
        upload(planes[0], GLES20.GL_LUMINANCE, width, height, slice(frame, 0, ySize));
        if (planar) {
            // YV12 stores V before U, so the first chroma block goes to planes[2] (V) and the
            // second to planes[1] (U).
            upload(planes[2], GLES20.GL_LUMINANCE, cw, ch, slice(frame, ySize, cw * ch));
            upload(planes[1], GLES20.GL_LUMINANCE, cw, ch, slice(frame, ySize + cw * ch, cw * ch));
        } else {
            // NV21's cw*ch byte pairs are uploaded as cw x ch two-byte texels; planes[2] stays
            // unused in this mode.
            upload(planes[1], GLES20.GL_LUMINANCE_ALPHA, cw, ch, slice(frame, ySize, cw * ch * 2));
        }
        GLES20.glUseProgram(yuvProgram);
        // Selects the shader's chroma branch so that it matches the plane layout uploaded above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "uPlanar"), planar ? 1 : 0);
        bindSampler(yuvProgram, "sY", 0, planes[0]);
        bindSampler(yuvProgram, "sU", 1, planes[1]);
        bindSampler(yuvProgram, "sV", 2, planes[2]);
        return draw(yuvProgram, rotationMatrix);
    }

    /**
     * Copies the texture with an identity matrix, so no rotation or mirroring is applied again.
     * Passing the result of the previous call is fine: renderYuv writes outputs[0], and
     * renderTexture(outputs[0]) then writes outputs[1].
     */
    public int renderTexture(int texture) {
        if (width <= 0 || height <= 0 || !prepare()) {
            return texture;
        }
        GLES20.glUseProgram(copyProgram);
        bindSampler(copyProgram, "sY", 0, texture);
        float[] identity = new float[16];
        android.opengl.Matrix.setIdentityM(identity, 0);
        return draw(copyProgram, identity);
    }

    private boolean prepare() {
        // A zero yuvProgram marks the GL objects as not yet made.
        if (yuvProgram == 0) {
            yuvProgram = GlUtil.createProgram(VERTEX, YUV);
            copyProgram = GlUtil.createProgram(VERTEX, COPY);
            planes = new int[3];
            GLES20.glGenTextures(3, planes, 0);
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            framebuffer = fb[0];
        }
        // Runs on the first call and after any setup that changes the crop size; the old pair is
        // deleted before the new one is made.
        if (outputs == null || outputWidth != cropWidth || outputHeight != cropHeight) {
            if (outputs != null) {
                GLES20.glDeleteTextures(2, outputs, 0);
            }
            outputs = new int[2];
            GlUtil.initEffectTexture(cropWidth, cropHeight, outputs, GLES20.GL_TEXTURE_2D);
            outputWidth = cropWidth;
            outputHeight = cropHeight;
        }
        return yuvProgram != 0 && copyProgram != 0;
    }

    /** Draws into the next of two output textures, so a pass never reads the texture it writes. */
    private int draw(int program, float[] matrix) {
        int output = outputs[nextOutput];
        // Alternates 0, 1, 0, … so that two back-to-back passes write different textures.
        nextOutput = 1 - nextOutput;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, output, 0);
        // The quad fills the viewport with texture coordinates 0..1, so the whole frame is scaled
        // to the crop size rather than cut down to it.
        GLES20.glViewport(0, 0, cropWidth, cropHeight);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uRot"), 1, false, matrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        // Rebinds the default framebuffer so later drawing outside this class does not land in the
        // output texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return output;
    }

    /**
     * The slice works on a duplicate, so the caller's position and limit stay as they are. The end
     * is clamped to the capacity, so a short buffer gives a shorter slice instead of throwing.
     */
    private static ByteBuffer slice(ByteBuffer frame, int offset, int length) {
        ByteBuffer copy = frame.duplicate();
        copy.position(offset);
        copy.limit(Math.min(offset + length, copy.capacity()));
        return copy.slice();
    }

    private static void upload(int texture, int format, int w, int h, ByteBuffer data) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Alignment 1 is needed because plane rows, for example a 319-byte chroma row, need not be
        // multiples of 4 bytes.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, w, h, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
    }

    /**
     * Binds the texture to the given unit and points the named sampler uniform at that unit.
     */
    private static void bindSampler(int program, String name, int unit, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }
}
