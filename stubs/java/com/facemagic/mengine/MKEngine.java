package com.facemagic.mengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.facemagic.mengine.entity.MKHeadEntity;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the facemagic effect engine (a renderer host): it draws nothing. It keeps its
 * surface and the effect being played, and reports on the main thread what the engine reports: an
 * effect whose resource exists loads, plays one round of {@link #EFFECT_MS} ms, then ends (round
 * complete, then effect complete); a missing resource is an error.
 */
public class MKEngine {
    public static final long EFFECT_MS = 3000L;

    public interface Listener {
        void onEffectLoaded(String path);

        void onEffectError(String path);

        void onBoutComplete(int index);

        void onEffectComplete(String path);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String shaderPath;
    private SurfaceTexture surface;

    public MKEngine(Context context) {
    }

    public void setShaderPath(String path) {
        this.shaderPath = path;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void init(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
    }

    public void unInit() {
        clearEffect();
        surface = null;
    }

    public void release() {
        unInit();
        listener = null;
    }

    public void playEffect(final String path, List<MKHeadEntity> heads) {
        clearEffect();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (path == null || !new File(path).exists()) {
                    listener.onEffectError(path);
                    return;
                }
                listener.onEffectLoaded(path);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBoutComplete(0);
                        }
                        if (listener != null) {
                            listener.onEffectComplete(path);
                        }
                    }
                }, EFFECT_MS);
            }
        });
    }

    public void clearEffect() {
        handler.removeCallbacksAndMessages(null);
    }
}
