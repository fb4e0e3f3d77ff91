/*
 * EventBus event whose content LogUploader uses as a log upload's task id.
 */
package com.quavatro.cyvozo.mechanism.recorder;

public class TestPushEvent {
    public String content;

    public TestPushEvent(String content) {
        this.content = content;
    }
}
