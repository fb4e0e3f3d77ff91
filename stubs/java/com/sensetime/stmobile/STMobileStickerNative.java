package com.sensetime.stmobile;

import java.io.File;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  the sticker engine. A sticker is a package file
 * path; a missing file is an error. While a sticker is set, each processed frame reports its render
 * status (begin on the first frame, then rendering; end when the sticker changes) to the callback.
 */
public class STMobileStickerNative {
    public enum RenderStatus {
        ST_MATERIAL_BEGIN_RENDER, ST_MATERIAL_RENDERING, ST_MATERIAL_END_RENDER
    }

    public interface ItemCallback {
        void processTextureCallback(String stickerName, RenderStatus status);
    }

    private static ItemCallback callback;
    private boolean created;
    private String sticker;
    private boolean rendering;

    public static void setCallback(ItemCallback itemCallback) {
        callback = itemCallback;
    }

    public int createInstance(String path) {
        created = true;
        return changeSticker(path);
    }

    public int changeSticker(String path) {
        if (!created) return -1;
        if (rendering && callback != null) callback.processTextureCallback(sticker, RenderStatus.ST_MATERIAL_END_RENDER);
        rendering = false;
        if (path == null || path.isEmpty()) {
            sticker = null;
            return 0;
        }
        if (!new File(path).exists()) {
            sticker = null;
            return -2;
        }
        sticker = path;
        return 0;
    }

    public int getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction action, int rotation, int width, int height, boolean mirror, int textureOut) {
        if (!created || sticker == null) return -1;
        if (callback != null) {
            callback.processTextureCallback(sticker, rendering ? RenderStatus.ST_MATERIAL_RENDERING : RenderStatus.ST_MATERIAL_BEGIN_RENDER);
        }
        rendering = true;
        return 0;
    }

    public void destroyInstance() {
        created = false;
        sticker = null;
        rendering = false;
    }
}
