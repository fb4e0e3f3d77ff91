package com.quavatro.cyvozo.business.imchat.ui.view.voice;

/**
 * Events of the hold-to-talk button of the chat input.
 */
public interface MessageVoiceListener {
    void onVoiceStart();

    /** A finished recording: the file and its length in seconds. */
    void onVoiceRecorded(String path, int duration);

    void onVoiceButtonPressed(MessageVoiceButton button);
}
