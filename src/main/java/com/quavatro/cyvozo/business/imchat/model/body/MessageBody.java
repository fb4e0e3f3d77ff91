/*
 * Serializable abstract base for message bodies, giving each an id and a type string.
 */
package com.quavatro.cyvozo.business.imchat.model.body;

import java.io.Serializable;

/** 消息基类 */
public abstract class MessageBody implements Serializable {
    public long   id;
    public String type;
}
