/*
 * Builds the subscribe request body from a live id, with a topic taken from the id's last two
 * characters and an empty domain and group. The encoding is the stat followed by four
 * length-prefixed UTF-8 strings in the order domain, group, topic, live id.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe;

import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 订阅消息中的 subscribe 参数
 */

public final class SubscribeParams {

    private String domain = "";
    private String group = "";
    private String topic = "";
    private String liveId;


    /**
     * For live id "abc123" the topic is "23"; ids of two characters or fewer are used whole, and a
     * null id throws at length().
     */
    public static SubscribeParams of(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        String topic = "" + lastTwoChars(liveId);
        params.topic = topic;

        return params;
    }

    private static String lastTwoChars(String data) {
        int len = data.length();
        if (len > 2) {
            data = data.substring(len - 2, len);
        }

        return data;
    }

    static byte[] encode(UInt16 stat, SubscribeParams obj) {

        final byte[] domain = TextCodec.encodeUtf8(obj.domain);
        final UInt16 domainLen = UInt16.fromInt(domain.length);

        final byte[] group = TextCodec.encodeUtf8(obj.group);
        final UInt16 groupLen = UInt16.fromInt(group.length);

        final byte[] topic = TextCodec.encodeUtf8(obj.topic);
        final UInt16 topicLen = UInt16.fromInt(topic.length);

        final byte[] liveId = TextCodec.encodeUtf8(obj.liveId);
        final UInt16 liveIdLen = UInt16.fromInt(liveId.length);

        // stat 与四个长度字段各占 2 字节
        final int capacity = 10
                + domainLen.getValue()
                + groupLen.getValue()
                + topicLen.getValue()
                + liveIdLen.getValue();

        // With an empty domain and group, topic "23" and id "abc123", capacity is 10 + 0 + 0 + 2 +
        // 6 = 18. array() returns the whole backing array, so the result holds exactly the written
        // bytes only while this capacity matches them.
        final ByteBuf buf = Unpooled.buffer(capacity);
        stat.write(buf);
        domainLen.write(buf);
        buf.writeBytes(domain);
        groupLen.write(buf);
        buf.writeBytes(group);
        topicLen.write(buf);
        buf.writeBytes(topic);
        liveIdLen.write(buf);
        buf.writeBytes(liveId);

        final byte[] result = buf.array();
        buf.release();
        return result;
    }

    @Override
    public String toString() {
        return "SubscribeParams{"
                + "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveId + '\'' +
                '}';

    }
}
