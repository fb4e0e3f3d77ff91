package com.quavatro.cyvozo.mechanism.recorder;

/**
 * Text for LogUploader to write to a log file and upload.
 */
public class LogUploadEvent {
    public String content;

    public LogUploadEvent(String content) {
        this.content = content;
    }
}
