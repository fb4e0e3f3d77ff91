package com.sensetime.stmobile;

import java.io.File;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  the filter engine. A style is a model file path
 * ("" for none); a missing file is an error. Frames are not changed.
 */
public class STMobileStreamFilterNative {
    private boolean created;
    private String style = "";
    private float strength;

    public int createInstance() {
        created = true;
        return 0;
    }

    public int setStyle(String path) {
        if (!created) return -1;
        if (path != null && !path.isEmpty() && !new File(path).exists()) return -2;
        style = path == null ? "" : path;
        return 0;
    }

    public int setParam(int type, float value) {
        if (!created) return -1;
        strength = value;
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return created ? 0 : -1;
    }

    public void destroyInstance() {
        created = false;
    }
}
