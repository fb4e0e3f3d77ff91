/*
 * Event naming a single conversation by its id string.
 */
package com.quavatro.cyvozo.business.imchat.event;

public class ConversationEvent {

    public String conversationId;

    public ConversationEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
