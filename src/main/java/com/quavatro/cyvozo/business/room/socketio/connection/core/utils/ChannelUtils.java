package com.quavatro.cyvozo.business.room.socketio.connection.core.utils;

import io.netty.channel.ChannelHandlerContext;

public class ChannelUtils {

    public static boolean isActive(ChannelHandlerContext channel) {
        // Null-safe: false when the context or its channel() is null.
        return channel != null && channel.channel() != null && channel.channel().isActive();
    }

}
