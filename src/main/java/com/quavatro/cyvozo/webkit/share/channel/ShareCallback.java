/*
 * Callback type for the share channels; it declares no methods, and NO_OP is a shared empty
 * instance.
 */
package com.quavatro.cyvozo.webkit.share.channel;

public interface ShareCallback {

    static final ShareCallback NO_OP = new ShareCallback() {
    };

}
