/*
 * Static helpers that build acknowledgement messages for pushed tasks and that read the task array
 * out of a push's decoded text. buildAckMessage creates an extended-mark command-16390 message.
 * Its body comes from BusMessageCodec, built from the uid and a JSON array of type/taskid objects.
 * parseTaskArray returns the "bus_buf" array from msg.text, or null when the text is not a JSON
 * object holding that array.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.socketio.connection.core.BusMessageCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.ProtocolCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACK 包装工具类
 */
public class AckMessages {

    /**
     * Creates one object per task id, in list order. For example, ids "a" and "b" with type "4"
     * give two objects whose type is "4" and whose taskids are "a" and "b". An empty list gives an
     * empty array.
     */
    private static JSONArray buildTaskArray(List<String> taskids, String type) {
        List<JSONObject> tasks = new ArrayList<>();

        for (String taskid : taskids) {
            JSONObject taskObj = CollectionUtils.newJsonObject(
                    CollectionUtils.pair("type", type),
                    CollectionUtils.pair("taskid", taskid)
            );
            tasks.add(taskObj);
        }

        return new JSONArray(tasks);
    }

    public static InkeProtocolMessage buildAckMessage(@NonNull UInt32 uid, @NonNull UInt16 seq, @NonNull List<String> taskids, @NonNull String type) {
        InkeProtocolMessage msg = new InkeProtocolMessage();

        msg.basic = ProtocolCodes.Mark.MARK_EXTENDED;
        msg.cmd = ProtocolCodes.Command.COMMAND_16390;
        msg.resCode = ProtocolCodes.ResCode.RES_DEFAULT;
        msg.uid = uid;
        // The caller supplies the sequence: TaskAckHandler reuses the push's seq, while
        // SyncPushHandler takes a new one from SequenceGenerator.
        msg.seq = seq;
        msg.body = BusMessageCodec.buildBusMessageBytes(uid, buildTaskArray(taskids, type));

        return msg;
    }

    @Nullable
    static JSONArray parseTaskArray(@NonNull InkeProtocolMessage msg) {
        JSONArray tasksArray = null;
        try {
            JSONObject busMsgObj = new JSONObject(msg.text);

            // 获取消息内容
            tasksArray = busMsgObj.getJSONArray("bus_buf");
        } catch (JSONException e) {
            // 不响应的json格式
        }
        return tasksArray;
    }
}
