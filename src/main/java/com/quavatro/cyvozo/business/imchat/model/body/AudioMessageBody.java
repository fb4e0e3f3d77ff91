/*
 * Voice message body: the MessageBody fields plus audio content and a read marker held as an int.
 */
package com.quavatro.cyvozo.business.imchat.model.body;

/** 语音消息体 */
public class AudioMessageBody extends MessageBody {
    public AudioContent content;
    public int          read;
}
