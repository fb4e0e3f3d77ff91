package com.quavatro.cyvozo.business.room.sdkstream.event;

import com.quavatro.cyvozo.business.room.sdkstream.entry.SDKStreamResult;

import java.util.List;

/**
 * Posted on EventBus when an "sdk" push arrives, with its stream entries.
 */
public class SdkStreamEvent {
    public final List<SDKStreamResult> info;

    public SdkStreamEvent(List<SDKStreamResult> info) {
        this.info = info;
    }
}
