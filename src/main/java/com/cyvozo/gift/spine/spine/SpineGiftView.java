/*
 * A transparent TextureView that plays one gift effect at a time through a VideoManager, rendering
 * into its own surface. setVideoManager installs the surface listener. When the surface becomes
 * available, startEffect initialises the engine on it and registers a listener that holds the view
 * weakly. playAnimation marks the view busy, loads the head data and both avatar bitmaps together,
 * and hands the built head entities and effect path to the engine. Engine callbacks make the view
 * visible and, on completion or error, call endSpinePlay. That hides the view, notifies the
 * callback and posts GiftPlayEndEvent.
 */
package com.cyvozo.gift.spine.spine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.facemagic.mengine.entity.MKHeadEntity;
import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.fullscreen.params.GiftPlayParams;
import com.cyvozo.gift.resource.GiftResourceRepository;
import com.cyvozo.gift.spine.SpineGiftEvent;
import com.cyvozo.gift.spine.model.SpineHeadModel;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;

import java.lang.ref.WeakReference;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

public class SpineGiftView extends TextureView implements SpineContract.View2 {
    public static final String TAG = SpineGiftView.class.getSimpleName();

    /**
     * Set when an effect path is handed to the engine.
     */
    long startTime;

    private VideoManager videoManager;
    /**
     * True from the moment playAnimation accepts an event until endSpinePlay runs. While it is
     * true, further playAnimation calls are ignored.
     */
    private boolean isPlaying = false;
    /**
     * Set when the surface is destroyed, so the next available surface restarts the effect after a
     * delay instead of at once.
     */
    private boolean needsRestart = false;
    /**
     * Written by setLoop and cleared by pause. While it is true, a start_play event ends at once
     * without playing.
     */
    private boolean hidden = false;
    private SurfaceTexture surfaceTexture;
    private SpinePlayCallback callback;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Surface size handed to the engine. For giftType 4, the first size reported is kept.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int giftType = 0;
    private boolean alphaEnabled = true;

    /**
     * Posted 500 ms after a surface returns. isAvailable covers a surface that went away again
     * during the delay, and stop removes any pending post.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAvailable()) {
                startEffect();
            }
        }
    };

    /**
     * Every constructor starts fully transparent; the view becomes visible only through setAlpha2
     * or the engine's finish callback.
     */
    public SpineGiftView(Context context) {
        super(context);
        setAlpha(0f);
    }

    public SpineGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public SpineGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlpha(0f);
    }

    /**
     * Reinstalls the surface listener and hides the view each time a VideoManager is set.
     */
    private void resetView() {
        setupSurfaceListener();
        setAlpha(0f);
    }

    @Override
    public void setPresenter(SpineContract.Presenter presenter) {

    }

    @Override
    public SpineContract.View2 playAnimation(final SpineGiftEvent event) {

        Logger.log(true, "SpineGiftView playSpine 1");
        if (event != null) {
            Logger.log(true, "SpineGiftView playSpine:" + event.toString());
        }
        //正在播放礼物时不处理
        if (isPlaying) {
            Logger.log(true, "SpineGiftView playSpine isPlaySpine:" + Boolean.toString(isPlaying));
            // A busy view returns null rather than this, so callers cannot chain on the result.
            return null;
        }

        // Marking busy before the early exit matters, because endSpinePlay only notifies the
        // callback and posts GiftPlayEndEvent while isPlaying is true.
        isPlaying = true;

        if (event.what.equals("start_play") && (event.filePath == null || hidden)) {
            //需要清理播放内容
            Logger.log(true, "SpineGiftView playSpine : String what = event.what endSpineGiftPlay");
            endSpinePlay();
            return null;
        }

        // zip waits for the head model and both bitmaps. If any source errors, the whole zip
        // errors and onErrorReturn ends the play.
        Subscription subscription = Observable.zip(
                GiftResourceRepository.getInstance().loadSpineHead(event.filePath),
                GiftResourceRepository.getInstance().loadBitmap(event.senderUrl),
                GiftResourceRepository.getInstance().loadBitmap(event.receiverUrl),

                new Func3<SpineHeadModel, Bitmap, Bitmap, List<MKHeadEntity>>() {

                    @Override
                    public List<MKHeadEntity> call(SpineHeadModel headModel, Bitmap bitmap1, Bitmap bitmap2) {
                        return GiftResourceRepository.getInstance().buildHeadEntities(headModel, bitmap1, bitmap2);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<MKHeadEntity>>() {
                    @Override
                    public void call(List<MKHeadEntity> headInfoArray) {
                        // With no manager there is nothing to render into, so the play is ended to
                        // clear the busy flag.
                        if (videoManager == null) {
                            endSpinePlay();
                            Logger.log(true, "SpineGiftView playSpine Subscription 1 --- mVideoManager == null endSpineGiftPlay");
                            return;
                        }

                        startTime = System.currentTimeMillis();
                        Logger.log(true, "SpineGiftView playSpine Subscription 2 --- setGiftEffectPath");
                        videoManager.setGiftEffectPath(event.filePath, headInfoArray);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<MKHeadEntity>>() {
                    @Override
                    public List<MKHeadEntity> call(Throwable throwable) {

                        Logger.log(true, "SpineGiftView playSpine Subscription 3 --- onErrorReturn endSpineGiftPlay");
                        // Ending here clears isPlaying, so a failed load does not block later
                        // gifts. DefaultSubscriber then receives the null item.
                        endSpinePlay();
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<List<MKHeadEntity>>("RoomFragment playSpineBegin()"));

        // Kept so that resume can cancel loads still pending.
        subscriptions.add(subscription);

        return this;
    }

    @Override
    public SpineContract.View2 setAlpha2(float alpha) {

        setAlpha(alpha);
        return this;
    }

    @Override
    public SpineContract.View2 reset() {

        clearGiftEffect();
        return this;
    }

    @Override
    public SpineContract.View2 setLoop(boolean isLoop) {
        // The argument is stored in hidden, which playAnimation checks to drop start_play events.
        hidden = isLoop;
        return this;
    }

    public SpineContract.View2 setCallback(SpinePlayCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public SpineContract.View2 setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        resetView();
        return this;
    }

    @Override
    public SpineContract.View2 stop() {
        // Only cancels a pending delayed restart; a running effect is left alone.
        mainHandler.removeCallbacks(restartRunnable);
        return this;
    }

    @Override
    public SpineContract.View2 setAnimationIndex(int index) {
        giftType = index;
        return this;
    }

    @Override
    public boolean getSpinePlayState() {
        return isPlaying;
    }

    @UiThread
    private void startEffect() {
        // Needs both a surface and a manager; if either is missing, nothing happens.
        if (surfaceTexture == null || videoManager == null) {
            return;
        }
        // Uninitialising first lets the engine be rebound to a new surface or size.
        videoManager.unInitGiftEffect();
        videoManager.initGiftEffect(surfaceTexture, surfaceWidth, surfaceHeight);
        // A new listener for each start. It references the view weakly, so the engine cannot keep
        // a detached view alive.
        videoManager.setGiftEventListener(new GiftEventListener(this));
    }

    @Override
    public void pause() {

        // Hides the view, resets hidden and reports the end to the callback. It leaves isPlaying
        // set and posts no GiftPlayEndEvent.
        setAlpha(0f);
        hidden = false;
        if (isPlaying && callback != null) {
            callback.onPlayEnd();
        }
    }

    @Override
    public void resume() {
        // Tears the view down: it drops every queued Runnable, releases the callback, manager and
        // surface, and unsubscribes all loads. An unsubscribed CompositeSubscription immediately
        // unsubscribes anything added later, so later playAnimation loads are cancelled at once.
        mainHandler.removeCallbacksAndMessages(null);
        callback = null;
        videoManager = null;
        surfaceTexture = null;
        subscriptions.unsubscribe();
    }

    /**
     * Repeated calls only hide the view. The callback and GiftPlayEndEvent fire once per play
     * because isPlaying is cleared after them.
     */
    private void endSpinePlay() {
        Logger.log(true, "SpineGiftView endSpineGiftPlay");
        setAlpha(0f);

        if (isPlaying) {
            if (callback != null) {
                callback.onPlayEnd();
            }
            EventBus.getDefault().post(new GiftPlayEndEvent());
            isPlaying = false;
        }
    }

    public void clearGiftEffect() {
        // Acts only during a play, so reset does nothing when the view is idle.
        if (videoManager != null && isPlaying) {
            videoManager.clearCurGiftEffect();
        }
    }

    /**
     * Engine callbacks. Each handler that touches the view first checks that the weak reference
     * still holds it.
     */
    private static class GiftEventListener implements VideoEvent.EffectEventListener {

        private final WeakReference<SpineGiftView> viewRef;

        GiftEventListener(SpineGiftView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onVideoEffectEvent(String path) {

            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onVideoEffectEvent");
        }

        @Override
        public void onVideoEffectEventError() {

            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onVideoEffectEvent");

            // Posted only when the business config enables it, before the play is ended.
            if (BusinessConfigController.getInstance().extraEnabled) {
                EventBus.getDefault().post(new GiftPlayParams(0, 0, 0, 0, 11, 3, 0));
            }

            SpineGiftView view = viewRef.get();
            if (view != null) {
                view.endSpinePlay();
            }
        }

        @Override
        public void onVideoEffectEventFinish() {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onVideoEffectEventFinish");

            SpineGiftView view = viewRef.get();
            if (view != null) {
                // This callback is what turns the view visible; until then it stays at alpha 0.
                view.setAlpha(1f);
            }
        }

        @Override
        public void onMouthIsOpen(boolean b) {

            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onMouthIsOpen");

        }

        @Override
        public void onEyeIsBlink(boolean b) {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onEyeIsBlink");

        }

        @Override
        public void onAnimationEffectComplete(Object o) {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onAnimationEffectComplete");
            SpineGiftView view = viewRef.get();
            if (view != null) {
                // A full completion ends the play and releases the busy flag.
                view.endSpinePlay();
            }
        }

        @Override
        public void onAnimationEffectBoutComplete(Object o) {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onAnimationEffectBoutComplete");

            SpineGiftView view = viewRef.get();
            // A single bout only clears the current effect and keeps isPlaying set; ending happens
            // on full completion or on error.
            if (view != null && view.videoManager != null) {
                view.videoManager.clearCurGiftEffect();
            }

        }


        @Override
        public void onFaceDetect() {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onFaceDetect");

        }

        @Override
        public void onNoFaceDetect() {
            Logger.log(true, "SpineGiftView SpineGiftEventListener --- onNoFaceDetect");

        }
    }

    private void setupSurfaceListener() {
        // Non-opaque so that transparent parts of the effect show the views beneath.
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.log(true, "SpineGiftView life --- onSurfaceTextureAvailable");

                surfaceTexture = surface;

                // For giftType 4 the first size is kept across surface re-creation; other types
                // adopt each new size. For example, type 4 first given 1080x1920 and then 720x1280
                // stays at 1080x1920.
                if (giftType == 4) {
                    if (surfaceWidth == 0 && surfaceHeight == 0) {
                        surfaceWidth = width;
                        surfaceHeight = height;
                    }
                } else {
                    surfaceWidth = width;
                    surfaceHeight = height;
                }



                //表面重建后延时重新初始化特效
                if (needsRestart) {
                    // needsRestart is cleared once the delay is queued, so only the first surface
                    // after a destroy waits.
                    mainHandler.postDelayed(restartRunnable, 500);
                    needsRestart = false;
                } else {
                    startEffect();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                Logger.log(true, "SpineGiftView life --- onSurfaceTextureSizeChanged");

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.log(true, "SpineGiftView life --- onSurfaceTextureDestroyed");
                // Ends the play before the engine is torn down, so the callback hears the end
                // first. needsRestart then routes the next available surface through the delayed
                // restart.
                endSpinePlay();
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                surfaceTexture = null;
                if (videoManager != null) {
                    videoManager.unInitGiftEffect();
                }

                needsRestart = true;
                // Returning true tells TextureView that no more rendering goes into this texture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                Logger.log(true, "SpineGiftView life --- onSurfaceTextureUpdated");


            }
        });
    }

    @Override
    public void setAlpha(float alpha) {
        // Every alpha change, including those from constructors and engine callbacks, passes
        // through this gate.
        if (alphaEnabled) {
            super.setAlpha(alpha);
        }
    }
}
