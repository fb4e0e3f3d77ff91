/*
 * Sends request messages on a Netty channel and matches server responses to callbacks by sequence
 * number. send() builds a message with a new sequence from SequenceGenerator, writes it, and
 * registers the listener in a map keyed by that sequence. handleMessage() removes the listener
 * stored under the incoming message's seq and calls onMessage on it. The context captured in
 * channelActive() is what send() writes to. The callback map is static, so every RequestSender
 * instance shares it, and each access synchronizes on the map itself.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.quavatro.cyvozo.business.room.socketio.connection.core.MessageListener;
import com.quavatro.cyvozo.business.room.socketio.connection.core.SequenceGenerator;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.ChannelUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.Map;

/**
 * Socket.io 的单个连接的基本方法
 * <p>
 */
public class RequestSender extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * Volatile so that the value stored in channelActive() is seen by threads calling send().
     */
    private volatile ChannelHandlerContext context;

    ///////////// 状态记录属性

    private static final Map<UInt16, MessageListener> pendingCallbacks = new ArrayMap<>();

    /**
     * Copied into the uid of every request that buildRequest creates.
     */
    private final UInt32 connection;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, (InkeProtocolMessage) msg);
    }

    public RequestSender(UInt32 connection) {
        super(InkeProtocolMessage.class);
        this.connection = connection;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        this.context = ctx;
    }

    @Override
    public void release() {

    }

    protected void handleMessage(final ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // 收到服务器指令响应
        // 检查是否有监听，有就分发
        MessageListener listener;

        synchronized (pendingCallbacks) {
            // Removing the entry rather than reading it means a registered listener gets onMessage
            // at most once. A response whose seq has no entry simply continues down the pipeline.
            listener = pendingCallbacks.remove(msg.seq);
        }

        if (listener != null) {
            listener.onMessage(msg);
        }

        ctx.fireChannelRead(msg);
    }

    /**
     * 向服务端发起请求
     *
     * @param msgType  消息类型
     * @param requset  请求内容
     * @param listener 监听请求响应
     */
    public void send(@NonNull UInt16 msgType, @NonNull byte[] requset, @Nullable MessageListener listener) {
        // When ChannelUtils.isActive rejects the stored context, the listener gets onOpen instead
        // of a response, and nothing is written or registered.
        if (!ChannelUtils.isActive(context)) {
            if (listener != null) {
                listener.onOpen();
            }
            return;
        }

        // 构造请求
        final InkeProtocolMessage message = buildRequest(msgType, requset);

        ChannelFuture future = context.writeAndFlush(message);

        // 请求放到线程安全的容器中
        synchronized (pendingCallbacks) {
            // 设置消息
            if (listener != null) {
                // An entry stays in the map until a response with this seq arrives or the write
                // fails. A null listener adds nothing, so its response is only forwarded.
                pendingCallbacks.put(message.seq, listener);
            }
        }

        future.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                // After a successful write, the listener stays registered for its response and
                // also gets onClose. After a failed write, it is removed and gets onClose, so it
                // can no longer receive onMessage.
                synchronized (pendingCallbacks) {
                    // 写出完成后取出这个callback并通知
                    MessageListener listener = future.isSuccess()
                            ? pendingCallbacks.get(message.seq)
                            : pendingCallbacks.remove(message.seq);

                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        });
    }

    @NonNull
    private InkeProtocolMessage buildRequest(UInt16 msgType, byte[] requset) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        // 标记为基础的socket报文
        message.basic = ProtocolCodes.Mark.MARK_BASIC;
        // 请求不需要返回码
        message.resCode = ProtocolCodes.ResCode.RES_DEFAULT;
        // 生成序列号
        message.seq = SequenceGenerator.nextSequence();
        message.uid = connection;
        message.body = requset;
        // The length is taken from the request array; for example, a 12-byte request gives a
        // bodyLength of 12.
        message.bodyLength = UInt16.fromInt(requset.length);
        // 设置类型
        message.cmd = msgType;
        return message;
    }
}
