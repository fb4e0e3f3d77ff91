/*
 * Event holding a chat text in its public content field.
 */
package com.quavatro.cyvozo.business.imchat.event;

public class ChatEvent {
    public String content;
}
