/*
 * Plain holder for a voice clip's url and duration, carried as AudioMessageBody content.
 */
package com.quavatro.cyvozo.business.imchat.model.body;

public class AudioContent {
    public String url;
    public int    duration;
}
