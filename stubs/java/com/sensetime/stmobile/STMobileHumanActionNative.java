package com.sensetime.stmobile;

import java.io.File;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  the human action detector. It needs its model
 * file to exist; then each frame yields a result with no faces and no hands.
 */
public class STMobileHumanActionNative {
    private boolean created;

    public int createInstance(String modelPath, int config) {
        created = modelPath != null && new File(modelPath).exists();
        return created ? 0 : -2;
    }

    public int setParam(int type, float value) {
        return created ? 0 : -1;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, int config, int rotation, int width, int height) {
        if (!created || image == null) return null;
        return new STHumanAction();
    }

    public void destroyInstance() {
        created = false;
    }
}
