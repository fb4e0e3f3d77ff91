/*
 * Netty inbound handler for task pushes. For successful command-16389 messages with decoded text,
 * it reads the bus_buf task array and passes each task's JSON text to an Action1 callback. Every
 * task with a non-empty taskid is collected for acknowledgement. An ack of type "3", reusing the
 * push's sequence, is written only when the push carried the extended mark. All messages,
 * including command 16390, are forwarded to the next handler.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * ACK 任务消息处理
 */
public class TaskAckHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    private final Action1<String> callback;
    /**
     * Used as the uid of the ack messages this handler sends.
     */
    private final UInt32 connection;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, (InkeProtocolMessage) msg);
    }

    public TaskAckHandler(UInt32 connection, Action1<String> action1) {
        super(InkeProtocolMessage.class);
        this.callback = action1;
        this.connection = connection;
    }

    @Override
    public void release() {

    }

    // ============ 来自服务器消息 =============

    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // Only successful 16389 pushes with non-empty text are parsed; every other message,
        // including the 16390 handled below, goes straight on to ctx.fireChannelRead.
        if (msg.cmd.equals(ProtocolCodes.Command.COMMAND_16389) && msg.resCode.equals(ProtocolCodes.ResCode.RES_SUCCESS)
                && !TextUtils.isEmpty(msg.text)) {
            // Only extended-mark pushes are acknowledged; basic-mark pushes are still parsed and
            // dispatched, just never acked.
            boolean isExtend = msg.basic.equals(ProtocolCodes.Mark.MARK_EXTENDED);

            // 解析json数据
            JSONArray tasksArray = AckMessages.parseTaskArray(msg);
            if (tasksArray != null) {
                int arrayLen = tasksArray.length();

                List<String> needAckTaskIdList = new ArrayList<>(arrayLen);

                // 数据交给回调处理
                for (int i = 0; i < arrayLen; i++) {
                    // There is no JSONException catch here. A non-object element therefore throws
                    // out of handleMessage, which skips the remaining tasks and the ack, and this
                    // method does not forward the message.
                    JSONObject taskObject = tasksArray.getJSONObject(i);

                    // 记录需要Ack的任务id
                    String taskId = taskObject.optString("taskid");
                    // Unlike the sync path, every task that has a taskid is acked; no needack flag
                    // is consulted.
                    if (!StringUtils.isEmpty(taskId)) {
                        needAckTaskIdList.add(taskId);
                    }

                    // 分发任务
                    dispatchTask(tasksArray.getString(i));
                }

                // 发送ack
                if (isExtend && !needAckTaskIdList.isEmpty()) {
                    sendAck(ctx, msg, needAckTaskIdList);
                }
            }
        }

        if (msg.cmd.equals(ProtocolCodes.Command.COMMAND_16390)) {
            // ignore
        }

        ctx.fireChannelRead(msg);
    }

    private void dispatchTask(String msg) {
        try {
            callback.call(msg);
        } catch (Exception ex) {
            // Callback exceptions are logged and swallowed, so later tasks in the array are still
            // dispatched and the ack is still sent.
            Logger.d("处理推送消息发生异常", ex);
        }
    }

    private void sendAck(ChannelHandlerContext ctx, InkeProtocolMessage msg, List<String> needAckTaskIdList) {
        InkeProtocolMessage ackTaskMsg = AckMessages.buildAckMessage(connection, msg.seq, needAckTaskIdList, "3");
        ctx.writeAndFlush(ackTaskMsg);
    }
}
