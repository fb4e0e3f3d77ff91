package com.quavatro.cyvozo.business.room.socketio.connection.core.utils;

import io.netty.channel.ChannelHandlerContext;

public class ChannelUtils {

    public static boolean isActive(ChannelHandlerContext channel) {
        // Null-safe: false when the context or its a() is null.
        return channel != null && channel.a() != null && channel.a().J();
    }

}
