package com.quavatro.cyvozo.mechanism.recorder;

/**
 * A diagnosis push: the client config it carries.
 */
public class DiagnosisConfigEvent {
    public String config;

    public DiagnosisConfigEvent(String config) {
        this.config = config;
    }
}
