package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.webkit.share.channel.ShareParams;

/**
 * Share parameters handed to the web page on screen; isShareNow opens the share dialog at once.
 */
public class ShareEvent {
    private final ShareParams shareParams;
    private final boolean shareNow;

    public ShareEvent(ShareParams shareParams, boolean shareNow) {
        this.shareParams = shareParams;
        this.shareNow = shareNow;
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public boolean isShareNow() {
        return shareNow;
    }
}
