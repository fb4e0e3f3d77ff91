/*
 * Refresh request with an int type. IMChatModule posts type 5 after a message push.
 */
package com.quavatro.cyvozo.business.imchat.event;

public class RefreshEvent {
    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
