/*
 * Creates the gift engine on the first initGiftEffect and the gesture engine on the first
 * setEffectResPath, then reuses each until finalReleaseGiftEffect drops both. Each engine takes
 * the shader path current when it is created, so setShaderPath must come before the first of those
 * calls. Engine callbacks are routed to whichever listener field of their kind is set when the
 * callback fires, so listeners can be set before or after the engine exists.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.facemagic.mengine.MKEngine;
import com.facemagic.mengine.entity.MKHeadEntity;

import java.util.List;

/**
 * Plays the room's effects on the facemagic effect engine: full-screen spine gifts drawn into the
 * gift view's surface, and gesture effects. Each kind has its own engine and listener.
 */
public class VideoManager {
    private final Context context;
    private String shaderPath;
    private MKEngine giftEngine;
    private MKEngine effectEngine;
    private VideoEvent.EffectEventListener giftListener;
    private VideoEvent.EffectEventListener effectListener;

    public VideoManager(Context context) {
        this.context = context;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    /**
     * A second call keeps the same engine and only binds it to the new surface and size, which is
     * how the gift view comes back after unInitGiftEffect.
     */
    public void initGiftEffect(SurfaceTexture surfaceTexture, int width, int height) {
        if (giftEngine == null) {
            giftEngine = newEngine(true);
        }
        giftEngine.init(surfaceTexture, width, height);
    }

    /**
     * Lets go of the gift surface; the engine stays for the next initGiftEffect.
     */
    public void unInitGiftEffect() {
        if (giftEngine != null) {
            giftEngine.unInit();
        }
    }

    public void finalReleaseGiftEffect() {
        if (giftEngine != null) {
            giftEngine.release();
            // Clearing the field makes setGiftEffectPath report an error until initGiftEffect
            // builds a fresh engine.
            giftEngine = null;
        }
        if (effectEngine != null) {
            // The gesture engine goes too; the next setEffectResPath creates a new one with the
            // shader path set at that time.
            effectEngine.release();
            effectEngine = null;
        }
    }

    public void setGiftEventListener(VideoEvent.EffectEventListener listener) {
        this.giftListener = listener;
    }

    /**
     * Plays a spine gift with the given head images; without initGiftEffect there is no surface to
     * draw in and the listener hears an error.
     */
    public void setGiftEffectPath(String path, List<MKHeadEntity> heads) {
        if (giftEngine == null) {
            if (giftListener != null) {
                giftListener.onVideoEffectEventError();
            }
            return;
        }
        giftEngine.playEffect(path, heads);
    }

    public void clearCurGiftEffect() {
        if (giftEngine != null) {
            giftEngine.clearEffect();
        }
    }

    public void setEffectEventListener(VideoEvent.EffectEventListener listener) {
        this.effectListener = listener;
    }

    public void setEffectResPath(String path) {
        if (effectEngine == null) {
            effectEngine = newEngine(false);
        }
        // Gesture effects carry no head images, so none are passed.
        effectEngine.playEffect(path, null);
    }

    public void clearCurEffect() {
        if (effectEngine != null) {
            effectEngine.clearEffect();
        }
    }

    private MKEngine newEngine(final boolean gift) {
        MKEngine engine = new MKEngine(context);
        // The path is read only here; changing it later leaves existing engines on the old path.
        engine.setShaderPath(shaderPath);
        engine.setListener(new MKEngine.Listener() {
            @Override
            public void onEffectLoaded(String path) {
                // The gift flag captured at creation picks the listener field on each callback, so
                // a listener replaced later still receives the events, and a null listener drops
                // them.
                VideoEvent.EffectEventListener l = gift ? giftListener : effectListener;
                if (l != null) {
                    l.onVideoEffectEvent(path);
                    // A loaded effect reports its path and then finish, which the listener reads
                    // as loaded with its first frame drawn.
                    l.onVideoEffectEventFinish();
                }
            }

            @Override
            public void onEffectError(String path) {
                VideoEvent.EffectEventListener l = gift ? giftListener : effectListener;
                if (l != null) {
                    l.onVideoEffectEventError();
                }
            }

            @Override
            public void onBoutComplete(int index) {
                VideoEvent.EffectEventListener l = gift ? giftListener : effectListener;
                if (l != null) {
                    // The round index is boxed to an Integer to fit the listener's Object
                    // parameter.
                    l.onAnimationEffectBoutComplete(index);
                }
            }

            @Override
            public void onEffectComplete(String path) {
                VideoEvent.EffectEventListener l = gift ? giftListener : effectListener;
                if (l != null) {
                    // The engine's path is handed on as the url argument.
                    l.onAnimationEffectComplete(path);
                }
            }
        });
        return engine;
    }
}
