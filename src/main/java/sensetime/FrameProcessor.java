/*
 * Defines the contract for a camera-frame effects pipeline. Setup calls give it a state listener,
 * shared context, frame geometry and GL resources. Per-frame calls then run detection on raw bytes
 * and turn a frame buffer into an output texture id, and release tears it down. The nested adapter
 * supplies empty or zero/false/null defaults, so an implementation overrides only what it uses. It
 * leaves isFilterReady, processBuffer and setHumanActionEnabled abstract, and adds a
 * processTexture hook that the interface does not declare.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperServerProxy;
import com.sensetime.stmobile.STHumanAction;

import java.nio.ByteBuffer;

public interface FrameProcessor extends ISuperServerProxy {

    void setRenderStateListener(RenderStateListener listener);

    void initCommonContext(CameraParams params);


    void initParams(CameraParams params);

    void initOpenGl(CameraParams params);

    void onRotationChanged(int facing, int rotation);

    STHumanAction detectHumanAction(byte[] data);

    void setHumanActionEnabled(boolean enable);

    boolean isBeautifyReady();
    boolean isFilterReady();

    int processBuffer(ByteBuffer buffer);

    int processBufferWithTexture(ByteBuffer buffer, int input);

    boolean isRenderActive();

    void release();


    /**
     * The texture-returning defaults give 0 and detection gives null, so any real output needs an
     * override.
     */
    abstract class FrameProcessorAdapter implements FrameProcessor {

        @Override
        public void setRenderStateListener(RenderStateListener listener) {

        }

        @Override
        public void initParams(CameraParams params) {

        }

        @Override
        public void initOpenGl(CameraParams params) {

        }
        @Override
        public void initCommonContext(CameraParams params) {

        }

        @Override
        public void onRotationChanged(int finalOrientation, int rotation) {

        }
        @Override
        public int processBufferWithTexture(ByteBuffer buffer, int input) {
            return 0;
        }

        @Override
        public STHumanAction detectHumanAction(byte[] data) {
            return null;
        }

        public int processTexture(int input) {
            return 0;
        }
        @Override
        public boolean isRenderActive() {
            return false;
        }


        @Override
        public boolean isBeautifyReady() {
            return false;
        }

        @Override
        public void release() {

        }

    }
}
