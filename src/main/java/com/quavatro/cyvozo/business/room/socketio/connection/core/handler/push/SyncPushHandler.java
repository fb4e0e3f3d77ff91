/*
 * Netty inbound handler for sync pushes. For successful command-16391 messages with decoded text,
 * it reads the bus_buf task array and passes each task's JSON text to an Action1 callback. It also
 * collects the taskids of tasks flagged needack. When at least one task is flagged, a single ack
 * of type "4" with a newly generated sequence is written back on the same channel. Every message
 * is then forwarded to the next handler.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.SequenceGenerator;
import com.quavatro.cyvozo.business.room.socketio.connection.core.handler.ConnectionHandler;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 同步消息处理
 */
public class SyncPushHandler extends SimpleChannelInboundHandler implements ConnectionHandler {

    /**
     * Used as the uid of the ack messages this handler sends.
     */
    private final UInt32 connection;
    private final Action1<String> callback;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, (InkeProtocolMessage) msg);
    }

    public SyncPushHandler(UInt32 connection, Action1<String> callback) {
        super(InkeProtocolMessage.class);
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void release() {

    }

    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        // Only successful 16391 pushes with non-empty text are parsed; all messages reach
        // ctx.fireChannelRead below either way.
        if (msg.cmd.equals(ProtocolCodes.Command.COMMAND_16391) && msg.resCode.equals(ProtocolCodes.ResCode.RES_SUCCESS)
                && !TextUtils.isEmpty(msg.text)) {
            // 解析json数据
            JSONArray tasksArray = AckMessages.parseTaskArray(msg);
            // A null array means msg.text was not a JSON object with a bus_buf array, so nothing
            // is dispatched or acked.
            if (tasksArray != null) {
                try {
                    int arrayLen = tasksArray.length();
                    List<String> needAckTaskIdList = new ArrayList<>(arrayLen);

                    // 数据交给回调处理
                    for (int i = 0; i < arrayLen; i++) {
                        // getJSONObject throws when an element is not an object, which ends the
                        // loop in the catch below. Tasks before that element have already been
                        // dispatched, but no ack is sent for them.
                        JSONObject taskObject = tasksArray.getJSONObject(i);

                        // optString and optBoolean do not throw on a missing key. A task without
                        // taskid yields an empty string, and a task without needack counts as
                        // false, so it is dispatched but not acked.
                        String taskId = taskObject.optString("taskid");

                        // 根据服务器指示需要ack则记录任务id
                        boolean needAck = taskObject.optBoolean("needack");
                        if (needAck) {
                            needAckTaskIdList.add(taskId);
                        }

                        // 对携带的任务进行分发
                        dispatchTask(tasksArray.getString(i));
                    }

                    // 发送ack
                    if (!needAckTaskIdList.isEmpty()) {
                        sendAck(ctx, needAckTaskIdList);
                    }

                } catch (JSONException ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }

        ctx.fireChannelRead(msg);
    }

    private void dispatchTask(String msg) {
        try {
            callback.call(msg);
        } catch (Exception ex) {
            Logger.d(true, "分发sync push信息过程中发生异常", ex);
        }
    }

    private void sendAck(ChannelHandlerContext ctx, List<String> taskIds) {
        // The ack type string here is "4", whereas TaskAckHandler sends "3".
        InkeProtocolMessage ackMsg = AckMessages.buildAckMessage(connection, SequenceGenerator.nextSequence(), taskIds, "4");
        ctx.writeAndFlush(ackMsg);
    }
}
