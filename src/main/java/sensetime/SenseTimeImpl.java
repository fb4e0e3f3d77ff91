/*
 * Wraps native face-effect engines (human-action detection, face and spine stickers, beautify and
 * stream filter) behind the FrameProcessor and StickerListener objects that its getters return.
 * Construction starts a looper thread. initFeatures then picks which native objects to create from
 * a bit mask, and the FrameProcessor init calls set the frame geometry and create native instances
 * and GL textures; the human-action model load is posted to the looper thread. Per frame,
 * processBuffer runs YUV-to-texture, beautify, filter and a final render pass, while
 * processBufferWithTexture detects actions and overlays the face sticker. The sticker setters,
 * detection and the native sticker callback share triggerFlags, renderOpened and lastHumanAction
 * as plain fields.
 */
package sensetime;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera.CameraInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.YUVTools;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STCommon;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;

import java.nio.ByteBuffer;

import sensetime.glutils.GlUtil;
import sensetime.util.Accelerometer;
import sensetime.util.FileUtils;
import sensetime.util.STLog;

public class SenseTimeImpl {
    private Context context;
    private FrameProcessor frameProcessor;
    private StickerListener stickerListener;
    private YuvTextureRenderer frameConverter;
    private byte[] yuvBuffer;
    private String modelPath;
    private STMobileStickerNative faceStickerNative;
    private STMobileStickerNative spineStickerNative;
    private STMobileHumanActionNative humanActionNative;

    private STBeautifyNative beautifyNative;
    private STMobileStreamFilterNative filterNative;

    private boolean useTrackModel = true;
    private boolean initialized = false;
    private boolean openGlInitialized = false;
    private boolean commonInitialized = false;
    private boolean paramsInitialized = false;

    /**
     * Bit mask kept from initFeatures; the init calls test the same bits to decide which engines
     * to set up.
     */
    private int featureMask = 0;

    private RenderThread renderThread;
    private Handler renderHandler;
    private Object lock = new Object();

    private StickerEventListener stickerEventListener;
    private RenderStateListener renderStateListener;


    private boolean faceInfoEnabled = false;
    private boolean beautifyEnabled = false;
    private boolean handRenderEnabled = false;
    private boolean renderOpened = false;
    private boolean filterEnabled = false;
    private boolean mirrorEnabled = true;

    // 是否是前置摄像头
    private boolean frontCamera = false;
    //相机支持的格式 NV21 还是YuvTexture
    private int pixelFormat;
    /**
     * 美颜相关
     */
    private float[] beautyParams = new float[6];
    private int[] beautyTextures;


    /**
     * 滤镜相关
     */

    private String currentFilterStyle;
    private String pendingFilterStyle;
    private float filterStrength = 0.5f;
    private float pendingFilterStrength = 0.5f;
    private int[] filterTextures;

    /**
     * 贴纸相关
     */
    private String currentFaceSticker;
    private String currentSpineGift;
    private int[] faceStickerTextures;
    private int[] actionIds = {1, 3, 4, 5, 6, 7};
    private boolean spineTriggerOn = false;
    private int imageWidth, imageHeight, cropWidth, cropHeight, rotation;
    private int rotationMode;
    private boolean beautifyReady = false;
    private boolean filterReady = false;
    private boolean faceStickerReady = false;
    private boolean humanActionReady = false;
    /**
     * Detection config shared by the sticker setters, the trigger update and
     * processBufferWithTexture; initHumanAction, setSpineRender, setSpineTriggerState and the
     * sticker setters overwrite it with fixed values.
     */
    private int triggerFlags;
    /**
     * Guards humanActionNative between the model load on the render thread and its destruction in
     * release.
     */
    private final Object humanActionLock = new Object();
    /**
     * The thread is started before the Handler is built, and getLooper blocks until that thread
     * has prepared its looper, so the Handler is bound to the render thread's looper.
     */
    public SenseTimeImpl(Context context) {
        this.context = context;
        this.frameConverter = new YuvTextureRenderer();
        this.stickerListener = new StickerListenerImpl();
        this.frameProcessor = new FrameProcessorImpl();
        renderThread = new RenderThread(getClass().getSimpleName());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
    }

    /**
     * With no Context, initHumanAction reads the model path from the modelPath field instead of
     * asking FileUtils for the track model path.
     */
    public SenseTimeImpl() {
        this(null);
        useTrackModel = false;
    }

    /**
     * 初始化资源
     */
    public void initFeatures(int features) {
        // Only the first call has effect, since initialized is never cleared. Each bit of features
        // enables one engine: 1 human action, 2 face sticker, 0x20 spine sticker, 8 beautify, 4
        // filter. For example, features 9 creates only the human-action and beautify objects. Only
        // the Java-side objects are built here; their native instances come later from the
        // FrameProcessor init calls.
        if (initialized == false) {
            STLog.d("Sense time resource inited!");
            featureMask = features;

            if ((featureMask & 1) == 1) {
                if (humanActionNative == null) {
                    humanActionNative = new STMobileHumanActionNative();
                    humanActionReady = true;
                }
            }
            if ((featureMask & 2) == 2) {
                if (faceStickerNative == null) faceStickerNative = new STMobileStickerNative();
            }
            if ((featureMask & 0x20) == 32) {
                if (spineStickerNative == null) {
                    spineStickerNative = new STMobileStickerNative();
                }
            }
            if ((featureMask & 8) == 8) {
                if (beautifyNative == null) {
                    beautifyNative = new STBeautifyNative();
                    beautifyEnabled = true;
                }
            }
            if ((featureMask & 4) == 4) {
                filterNative = new STMobileStreamFilterNative();
                filterEnabled = true;
            }

            initialized = true;
        }
    }

    /**
     * 开启Human action
     */
    private void initHumanAction() {
        // Runs on the render thread, so the model load does not block the caller.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                String modelPath = SenseTimeImpl.this.modelPath;
                if (useTrackModel) modelPath = FileUtils.getTrackModelPath(context);
                // An empty path is only logged; createInstance is still attempted with it.
                if (TextUtils.isEmpty(modelPath))
                    STLog.e("initHumanAction error, the model path is null!");
                // Overwrites the shared triggerFlags before the instance is created with them;
                // later sticker setters replace this value.
                triggerFlags = 496;
                synchronized (humanActionLock){
                    if (humanActionNative != null) {
                        int ret = humanActionNative.createInstance(modelPath, triggerFlags);
                        STLog.i("The result for createInstance for human_action is " + ret);
                        // A non-zero result is reported to the listener instead of setting the
                        // detection parameter.
                        if (ret == 0)
                            humanActionNative.setParam(2, 0.35f);
                        else {
                            if (stickerEventListener != null)
                                stickerEventListener.onNamedIntC("Init human acton error", ret);
                        }
                    }
                }

            }
        });

    }

    /**
     * 初始化贴纸相关逻辑
     */
    private void initFaceSticker() {
        // faceStickerReady, which gates sticker drawing, is set only when createInstance returns
        // 0. The output texture is sized from imageWidth and imageHeight, so initParams must come
        // first; it is allocated once and reused.
        int ret = faceStickerNative.createInstance(currentFaceSticker);
        if (ret == 0) {
            faceStickerReady = true;
            updateTriggerAction(faceStickerNative);
        }
        if (faceStickerTextures == null) {
            faceStickerTextures = new int[1];
            GlUtil.initEffectTexture(imageWidth, imageHeight, faceStickerTextures, GLES20.GL_TEXTURE_2D);
        }

        STLog.i("The result for create face sticker instance is " + ret);
        if (stickerEventListener != null)
            stickerEventListener.onMaterialLoadEvent(-10000, "Init Face sticker", ret);
        // The callback is registered through a static setter rather than on faceStickerNative.
        STMobileStickerNative.setCallback(stickerCallback);
    }

    /**
     * 美颜相关方法
     */

    private void initBeauty() {
        // On success, three default strengths are pushed to the engine and mirrored at the same
        // indexes in beautyParams, so the array matches what was set; the other indexes stay 0.
        int ret = beautifyNative.createInstance(imageHeight, imageWidth);
        if (ret == 0) {
            beautifyReady = true;
            beautifyNative.setParam(1, 0.36f);
            beautifyNative.setParam(3, 0.74f);
            beautifyNative.setParam(4, 0.02f);

            beautyParams[1] = 0.36f;
            beautyParams[3] = 0.74f;
            beautyParams[4] = 0.02f;
        }
        if (beautyTextures == null) {
            beautyTextures = new int[1];
            GlUtil.initEffectTexture(imageWidth, imageHeight, beautyTextures, GLES20.
                    GL_TEXTURE_2D);
        }
        if (stickerEventListener != null) stickerEventListener.onNamedInt("InitBeauty", ret);
        STLog.i("the result is for initBeautify " + ret);
    }

    /**
     * 滤镜相关
     */
    private void initFilter() {
        // Both styles start empty, so applyFilter makes no style call until pendingFilterStyle
        // differs. The strength carried over is pendingFilterStrength, which defaults to 0.5.
        currentFilterStyle = "";
        pendingFilterStyle = "";

        int ret = filterNative.createInstance();
        if (ret == 0) {
            filterReady = true;
            filterNative.setStyle(currentFilterStyle);
            filterStrength = pendingFilterStrength;
            filterNative.setParam(0, filterStrength);
        }
        if (filterTextures == null) {
            filterTextures = new int[1];
            GlUtil.initEffectTexture(imageWidth, imageHeight, filterTextures, GLES20.
                    GL_TEXTURE_2D);
        }
        if (stickerEventListener != null) stickerEventListener.onNamedIntB("Init filter", ret);
    }

    /**
     * 初始化扩展动作的逻辑
     */
    private void updateTriggerAction(STMobileStickerNative stickerNative) {
        // With the spine trigger off, the flags are reset to a fixed value. With it on, the
        // sticker's own trigger actions are ORed into the current flags, so bits only accumulate
        // until a setter overwrites them.
        if (!spineTriggerOn) {
            triggerFlags = 96;
        } else
            triggerFlags = stickerNative.getTriggerAction() | triggerFlags;
    }

    /**
     * 监听Sticker进度
     */
    private STMobileStickerNative.ItemCallback stickerCallback = new STMobileStickerNative.ItemCallback() {

        // Reports each detection result at most once: lastHumanAction is cleared after the event,
        // so further callbacks before the next detection send nothing. The count passed is the
        // hand count. The action is that of the first hand, or -100000 when there are no hands.
        @Override
        public void processTextureCallback(String stickerName, STMobileStickerNative.RenderStatus currentState) {
            if (stickerEventListener != null) {
                if (lastHumanAction != null) {
                    int faceCount = lastHumanAction.handCount;

                    int humanAction = lastHumanAction.handCount > 0 ? lastHumanAction.hands[0].handAction : -100000;

                    stickerEventListener.onRenderStatusEvent(-20000, currentFaceSticker, stickerName, humanAction, faceCount, currentState);

                    lastHumanAction = null;
                }
            }
        }
    };


    /**
     * The latest non-null detection result, written by both detection paths and consumed by
     * stickerCallback.
     */
    private STHumanAction lastHumanAction;

    /**
     * 获取设备方向
     */
    private int getDeviceRotation() {
        // Maps the accelerometer direction down by one and wraps at the bottom. Direction 0 gives
        // -1, which becomes 0 XOR 3 = 3, while direction 2 gives 1.
        int rotation = Accelerometer.getDirection();
        int adjusted = rotation - 1;
        if (adjusted < 0) {
            adjusted = rotation ^ 3;
        }
        return adjusted;
    }

    /**
     * 释放资源,算法相关资源透出销毁
     */
    public void release() {
        // The looper is stopped first. On API 18 and up, quitSafely lets already-queued messages
        // finish, and the humanActionLock below keeps such a task from touching humanActionNative
        // while it is destroyed.
        if (renderThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                renderThread.quitLooperSafely();
            } else {
                renderThread.quitLooper();
            }
            renderHandler = null;
            renderThread = null;
        }


        // After this, getFrameProcessor and getStickerListener return null. initialized stays set,
        // so initFeatures will not rebuild the native objects.
        context = null;
        stickerListener = null;
        frameProcessor = null;
        frameConverter = null;
        stickerEventListener = null;
        renderStateListener = null;
        beautifyReady = false;
        filterReady = false;
        faceStickerReady = false;
        humanActionReady = false;
        if (beautifyNative != null) {
            beautifyNative.destroyBeautify();
            beautifyNative = null;
        }
        if (faceStickerNative != null) {
            faceStickerNative.destroyInstance();
            faceStickerNative = null;
        }
        synchronized (humanActionLock){
            if (humanActionNative != null) {
                humanActionNative.destroyInstance();
                humanActionNative = null;
            }
        }

        if (filterNative != null) {
            filterNative.destroyInstance();
            filterNative = null;
        }
        // Clearing these lets the three FrameProcessor init calls run again.
        paramsInitialized = false;
        commonInitialized = false;
        openGlInitialized = false;

        STLog.d("Sense time is released!");
    }

    /**
     * Reads and writes the outer instance's fields directly. Each init method is guarded by its
     * own flag, so repeated calls are no-ops until release resets it.
     */
    private class FrameProcessorImpl extends FrameProcessor.FrameProcessorAdapter {
        /**
         * Set when the face sticker produced a texture this frame, and cleared after the extra
         * render pass.
         */
        private boolean stickerRendered = false;
        /**
         * Gates only detectHumanAction; processBufferWithTexture detects without checking it.
         */
        private boolean humanActionDetectEnabled = false;
        @Override
        public void setRenderStateListener(RenderStateListener listener) {
            renderStateListener = listener;
        }

        @Override
        public void initCommonContext(final CameraParams params) {
            if (commonInitialized) return;
            // Only posts the model load, so the native instance may not exist yet when this
            // returns.
            if ((featureMask & 1) == 1)
                initHumanAction();

            commonInitialized = true;
            STLog.d("initCommonCtx is ok!");
        }

        @Override
        public void initParams(final CameraParams params) {
            if (paramsInitialized) return;

            // A null params leaves paramsInitialized false, so a later call can retry.
            if (params == null) {
                STLog.e("initParams error, param obj is null!");
                return;
            }

            imageWidth = params.width;
            imageHeight = params.height;
            pixelFormat = params.pixelFormat;
            rotation = params.rotation;
            cropWidth = params.cropWidth;
            cropHeight = params.cropHeight;

            // Holds one YUV 4:2:0 frame and is the destination for the rotated camera bytes in
            // processBufferWithTexture; for example, 640x480 gives 460800 bytes.
            yuvBuffer = new byte[imageWidth * imageHeight * 3 / 2];
            // The first argument is true for any format other than NV21. The rotation call's
            // second flag is true for a rear camera.
            frameConverter.setup(pixelFormat != ImageFormat.NV21, params.width, params.height,
                    cropWidth, cropHeight);
            frameConverter.setRotation(rotation, !params.frontCamera);
            frontCamera = params.frontCamera;

            // Front cameras use mode 3 and rear cameras mode 1, the same mapping onRotationChanged
            // keeps. The value is passed to the image rotation and detection calls.
            rotationMode = params.frontCamera ? 3 : 1;

            paramsInitialized = true;
            STLog.d("initParams OK!");

        }

        @Override
        public void initOpenGl(CameraParams params) {
            // Must follow initParams, because every effect texture is sized from imageWidth and
            // imageHeight and GL textures are created here.
            if (openGlInitialized) return;
            if ((featureMask & 8) == 8) {
                initBeauty();
            }
            if ((featureMask & 2) == 2) {
                initFaceSticker();
            }
            if ((featureMask & 0x20) == 32) {
                // The spine sticker gets a native instance from currentSpineGift but no output
                // texture or ready flag.
                spineStickerNative.createInstance(currentSpineGift);
            }
            if ((featureMask & 4) == 4) {
                initFilter();
            }
            openGlInitialized = true;
            STLog.d("initOpenGlESCtx is ok!");
        }

        @Override
        public void onRotationChanged(int facing, int rotation) {
            // Updates rotation, camera side and rotationMode together, so detection and the
            // converter agree. The converter's second flag is true for the rear camera, matching
            // initParams.
            SenseTimeImpl.this.rotation = rotation;
            if (facing == CameraInfo.CAMERA_FACING_FRONT) {
                frontCamera = true;
                rotationMode = 3;
                frameConverter.setRotation(SenseTimeImpl.this.rotation, false);
            } else {
                frontCamera = false;
                rotationMode = 1;
                frameConverter.setRotation(SenseTimeImpl.this.rotation, true);
            }
        }

        @Override
        public STHumanAction detectHumanAction(byte[] data) {
            // The raw bytes go through YUVTools on every call, even when detection is disabled;
            // the last argument is 1 for the front camera.
            YUVTools.ST_FACE_MAGICProcess(data, imageWidth, imageHeight, pixelFormat, frontCamera
            ? 1 : 0);

            STHumanAction humanAction = null;
            // Detection needs both the human-action engine from initFeatures and
            // setHumanActionEnabled(true); otherwise null is returned.
            if (humanActionReady && humanActionDetectEnabled) {
                // Detects with its own config (1), leaving the shared triggerFlags that
                // processBufferWithTexture and the sticker setters read and write.
                humanAction = humanActionNative.humanActionDetect(data,
                        3, 1, rotationMode,
                        imageWidth,
                        imageHeight);
                if (humanAction != null)
                    Log.e("FaceDetect", "------------Face Count: " + humanAction.faceCount);
                // A non-null result becomes lastHumanAction for stickerCallback, and the first
                // hand's action is forwarded with the spine gift name.
                if (humanAction != null) {
                    lastHumanAction = humanAction;
                    if (stickerEventListener != null) {
                        if (humanAction.handCount > 0) {
                            int handAction = humanAction.hands[0].handAction;
                            stickerEventListener.onTrackingChangedEvent(-20000,
                                    currentSpineGift, handAction);
                        }
                    }
                }

            }
            return humanAction;
        }

        @Override
        public void setHumanActionEnabled(boolean enabled) {
            this.humanActionDetectEnabled = enabled;
            Log.e("tricker", "HumanActionDetectFlag---------> " + humanActionDetectEnabled);

        }

        @Override
        public boolean isBeautifyReady() {
            return beautifyReady;
        }
        @Override
        public boolean isFilterReady() {
            return filterReady;
        }

        @Override
        public int processBuffer(ByteBuffer buffer) {
            // The order is camera bytes to texture, beautify, filter, then a final converter pass.
            // The beautify and filter stages hand back their input id when disabled or
            // unsuccessful.
            int texId = frameConverter.renderYuv(pixelFormat != ImageFormat.NV21, buffer, null);
            texId = processTexture(texId);
            texId = applyFilter(texId);
            texId = frameConverter.renderTexture(texId);
            return texId;
        }

        @Override
        public int processTexture(int input) {
            int textureId = input;
            // Requires both the feature bit from initFeatures and a successful createInstance. The
            // result code goes to the listener even when it is non-zero.
            if (beautifyEnabled && beautifyReady) {
                int result = beautifyNative.processTexture(input, imageWidth, imageHeight,
                        null, beautyTextures[0], null);
                if (result == 0) {
                    textureId = beautyTextures[0];
                }

                if (stickerEventListener != null) stickerEventListener.onEventIndex(result);
            }
            return textureId;
        }

        public int applyFilter(int input) {
            int textureId = input;
            if (filterEnabled && filterReady) {
                // Pending style and strength are pushed to the engine only when they differ from
                // the applied ones, so unchanged values cost no native call; the float comparison
                // is exact.
                if (!currentFilterStyle.equals(pendingFilterStyle)) {
                    currentFilterStyle = pendingFilterStyle;
                    filterNative.setStyle(currentFilterStyle);
                }

                if (filterStrength != pendingFilterStrength) {
                    filterStrength = pendingFilterStrength;
                    filterNative.setParam(0, filterStrength);
                }

                // Renders into filterTextures[0] and falls back to the input id on a non-zero
                // result.
                int result = filterNative.processTexture(input, imageWidth, imageHeight,
                        filterTextures[0]);
                if (result == 0) {
                    textureId = filterTextures[0];
                }
                if (stickerEventListener != null)
                    stickerEventListener.onNamedFloat(currentFilterStyle, filterStrength);
            }
            return textureId;
        }

        @Override
        public int processBufferWithTexture(ByteBuffer buffer, int input) {
            int textureId = input;
            STHumanAction humanAction = null;
            // Detection runs when either spine or face rendering is on. buffer must be
            // array-backed, since array() throws for a buffer without an accessible array. The
            // frame is first rotated into yuvBuffer by rotationMode, so detection is given
            // rotation 0 and uses the shared triggerFlags.
            if (handRenderEnabled || renderOpened) {
                STCommon.stImageRotate(buffer.array(), yuvBuffer,
                        imageHeight, imageWidth, 3, rotationMode);
                humanAction = humanActionNative.humanActionDetect(yuvBuffer,
                        3,
                        triggerFlags, 0, imageWidth,
                        imageHeight);
                if (humanAction != null) {
                    lastHumanAction = humanAction;
                    if (stickerEventListener != null) {
                        if (humanAction.handCount > 0) {
                            int handAction = humanAction.hands[0].handAction;
                            stickerEventListener.onTrackingChangedEvent(-20000,
                                    currentSpineGift, handAction);
                        }
                    }
                }
            }

            // The sticker is drawn only when face rendering is open, this frame produced a
            // detection result and the sticker instance is ready. An empty sticker name reports
            // status -28 instead.
            if (renderOpened && humanAction != null && faceStickerReady) {
                int stickerRet;
                if (TextUtils.isEmpty(currentFaceSticker)) {
                    if (stickerEventListener != null) {
                        stickerEventListener.onMaterialStatusEvent(-10000,
                                currentFaceSticker, -28);
                    }
                    STLog.w("mCurrentFaceSticker is null !!");
                } else {
                    // Draws onto input, using the rotation derived from the accelerometer.
                    stickerRet = faceStickerNative.processTexture(
                            input, humanAction, getDeviceRotation(),
                            imageWidth, imageHeight, frontCamera,
                            faceStickerTextures[0]
                    );

                    if (stickerRet == 0) {
                        STLog.d("mStFaceStickerNative.processTexture ok!");

                        // The same rule as updateTriggerAction, reapplied after each successful
                        // draw so the next frame's detection uses the sticker's current trigger
                        // actions.
                        if (!spineTriggerOn) {
                            triggerFlags = 96;
                        } else
                            triggerFlags = faceStickerNative.getTriggerAction() | triggerFlags;

                        textureId = faceStickerTextures[0];
                        stickerRendered = true;
                    }
                    if (stickerEventListener != null) {
                        stickerEventListener.onMaterialStatusEvent(-10000,
                                currentFaceSticker, stickerRet);
                    }
                }
            }
            // The extra converter pass runs only on frames where the sticker drew; the flag is
            // reset so it does not carry into the next frame.
            if (stickerRendered) {
                textureId = frameConverter.renderTexture(textureId);
                stickerRendered = false;
            }

            return textureId;
        }

        @Override
        public boolean isRenderActive() {
            // True when either spine or face rendering is on; the non-short-circuit | gives the
            // same result as ||.
            return handRenderEnabled | renderOpened;

        }

        @Override
        public void release() {
            // Delegates to the outer release, which also drops the outer reference to this
            // processor.
            SenseTimeImpl.this.release();
        }
    }

    /**
     * Thread that hosts the Looper behind renderHandler; only initHumanAction posts work to it.
     */
    private class RenderThread extends Thread {
        int threadId = -1;
        int priority = Process.THREAD_PRIORITY_DEFAULT;
        Looper looper;

        public RenderThread(String name) {
            super(name);
        }

        protected void onLooperReady() {
        }

        @Override
        public void run() {
            // The looper is published under the monitor and waiters are woken, which getLooper
            // relies on.
            threadId = Process.myTid();
            Looper.prepare();
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }
            try {
                // A failure to set the priority is printed, and the thread continues.
                Process.setThreadPriority(priority);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            onLooperReady();
            Looper.loop();
            // Reached after the looper quits; threadId goes back to -1.
            threadId = -1;
        }

        public Looper getLooper() {
            // Returns null for a thread that was never started or has ended. Otherwise it blocks,
            // ignoring interrupts, until run has created the looper.
            if (!isAlive()) return null;

            // If the thread has been started, wait until the looper has been created.
            synchronized (this) {
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException ignore) {

                    }
                }
            }

            return looper;
        }

        public boolean quitLooper() {
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
                return true;
            }

            return false;
        }

        public boolean quitLooperSafely() {
            Looper looper = getLooper();
            if (looper != null) {
                // Below API 18 nothing is quit here, but true is still returned; release calls
                // quitLooper on those versions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    looper.quitSafely();
                }
                return true;
            }

            return false;
        }
    }

    /**
     * The setters change sticker state that the frame processor reads on the render path, without
     * synchronization.
     */
    private class StickerListenerImpl extends StickerListener.StickerListenerAdapter {

        @Override
        public void setFaceSticker(String targetGift) {
            // The name is stored even when the native object is missing, so isFaceActive reflects
            // it. An empty name turns face rendering off and zeroes triggerFlags without notifying
            // renderStateListener. A non-empty name updates the trigger flags from the face
            // sticker.
            currentFaceSticker = targetGift;
            if (faceStickerNative != null) {
                int ret = faceStickerNative.changeSticker(currentFaceSticker);
                if (!TextUtils.isEmpty(currentFaceSticker)) {
                    updateTriggerAction(faceStickerNative);
                } else {
                    renderOpened = false;
                    triggerFlags = 0;
                }
                if (stickerEventListener != null)
                    stickerEventListener.onActionStatusEvent(-10000, targetGift, ret);
                STLog.d("selectSpecificCommonGift result: " + ret);
            } else {
                STLog.e("selectSpecificCommonGift error, the StFaceStickerNative is null");
            }
        }

        @Override
        public void setSpineGift(String targetGift) {
            // Works like setFaceSticker for the spine sticker; clearing it also turns off face
            // rendering through renderOpened.
            currentSpineGift = targetGift;
            if (spineStickerNative != null) {
                int ret = spineStickerNative.changeSticker(currentSpineGift);
                if (!TextUtils.isEmpty(currentSpineGift)) {
                    updateTriggerAction(spineStickerNative);
                } else {
                    renderOpened = false;
                    triggerFlags = 0;
                }
                STLog.d("selectSpecificSpineGift result:  " + ret);
                if (stickerEventListener != null)
                    stickerEventListener.onActionStatusEvent(-20000, targetGift, ret);
            } else {
                STLog.e("selectSpecificSpineGift error, the StHandStickerNative is null");
            }
        }

        @Override
        public boolean isTriggerActive(){
            // Both this and isSpineTriggerEnabled return spineTriggerOn.
            return spineTriggerOn;
        }

        @Override
        public boolean isSpineTriggerEnabled() {
            return spineTriggerOn;
        }

        @Override
        public boolean isFaceActive() {
            return renderOpened && !TextUtils.isEmpty(currentFaceSticker);
        }

        @Override
        public void setRenderOpened(boolean opened) {
            // Only face rendering is toggled. The listener hears open or closed on every call,
            // even when the value does not change.
            renderOpened = opened;
            if (renderStateListener != null) {
                if (renderOpened) {
                    renderStateListener.onStRenderOpened();
                } else {
                    renderStateListener.onStRenderClosed();
                }
            }
        }

        @Override
        public void setSpineRender(boolean enabled) {
            // Unlike setSpineTriggerState, this also switches hand detection through
            // handRenderEnabled and notifies the listener: before the flag change when opening,
            // after it when closing.
            spineTriggerOn = enabled;
            handRenderEnabled = enabled;
            if (enabled) {
                if (renderStateListener != null) renderStateListener.onStRenderOpened();
                triggerFlags = 224;
            } else {
                triggerFlags = 96;
                if (renderStateListener != null) renderStateListener.onStRenderClosed();
            }

        }

        @Override
        public void setSpineTriggerState(boolean enable) {
            // Resets triggerFlags to one of two fixed values, discarding any bits accumulated by
            // updateTriggerAction.
            spineTriggerOn = enable;
            if (enable) {
                triggerFlags = 224;
            } else {
                triggerFlags = 96;
            }
        }
    }

    public StickerListener getStickerListener() {
        return stickerListener;
    }

    public FrameProcessor getFrameProcessor() {
        return frameProcessor;
    }
}
