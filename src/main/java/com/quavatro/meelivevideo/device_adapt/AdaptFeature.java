package com.quavatro.meelivevideo.device_adapt;

import com.quavatro.meelivevideo.ServerAdaptParams;

/**
 * Holds the device adaptation parameters the server sent; set once per process.
 */
public class AdaptFeature {
    private static final AdaptFeature INSTANCE = new AdaptFeature();
    private volatile ServerAdaptParams params;

    public static AdaptFeature getInstance() {
        return INSTANCE;
    }

    public boolean AdaptSetted() {
        return params != null;
    }

    public void SetAdaptParams(ServerAdaptParams params) {
        this.params = params;
    }
}
