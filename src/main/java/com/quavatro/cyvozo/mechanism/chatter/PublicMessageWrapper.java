/*
 * Holds one PublicMessage in a public, mutable field that is set at construction and may be null.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * 对PublicMessage类的封装, 包含一个 PublicMessage 字段
 * <p/>
 */
public class PublicMessageWrapper {

    public PublicMessage message;

    public PublicMessageWrapper(PublicMessage msg) {
        this.message = msg;
    }
}
