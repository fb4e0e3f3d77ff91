package com.sensetime.stmobile;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  the beautify engine. It takes the settings and
 * reports success without changing the frame.
 */
public class STBeautifyNative {
    private boolean created;
    private final float[] params = new float[8];

    public int createInstance(int width, int height) {
        created = width > 0 && height > 0;
        return created ? 0 : -1;
    }

    public int setParam(int type, float value) {
        if (!created || type < 0 || type >= params.length) return -1;
        params[type] = value;
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, STHumanAction action, int textureOut, STHumanAction actionOut) {
        return created ? 0 : -1;
    }

    public void destroyBeautify() {
        created = false;
    }
}
