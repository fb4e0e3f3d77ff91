/*
 * Decodes a subscribe reply body laid out like the request: a stat, then domain, group, topic and
 * live id, each read as a length followed by that many UTF-8 bytes.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.handler.subscribe;

import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 接收消息的 subscribe params.
 */

public final class SubscribeResponse {


    /**
     * Decoded values are public; the length fields stay private and appear only in toString.
     */
    public UInt16 stat;
    private UInt16 domainLen;
    public String domain;
    private UInt16 groupLen;
    public String group;
    private UInt16 topicLen;
    public String topic;
    private UInt16 liveIdLen;
    public String liveId;

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domainLen +
                ", domain='" + domain + '\'' +
                ", group_len=" + groupLen +
                ", group='" + group + '\'' +
                ", topic_len=" + topicLen +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveIdLen +
                ", liveid='" + liveId + '\'' +
                '}';
    }

    /**
     * Fields are read strictly in order from one buffer, and each readString leaves the reader
     * index at the next length field. With lengths 0, 0, 2 and 6, the stat and four lengths take
     * 10 bytes, plus 0 + 0 + 2 + 6, for 18 in all.
     */
    static SubscribeResponse decode(byte[] raw) {
        final SubscribeResponse response = new SubscribeResponse();

        final ByteBuf buf = Unpooled.wrappedBuffer(raw);
        final UInt16 stat = UInt16.read(buf);
        response.stat = stat;

        response.domainLen = UInt16.read(buf);
        response.domain = readString(buf, response.domainLen);

        response.groupLen = UInt16.read(buf);
        response.group = readString(buf, response.groupLen);

        response.topicLen = UInt16.read(buf);
        response.topic = readString(buf, response.topicLen);

        response.liveIdLen = UInt16.read(buf);
        response.liveId = readString(buf, response.liveIdLen);

        return response;
    }

    /**
     * readBytes(sub) fills sub's writable space of size bytes, so exactly that many bytes are
     * consumed and returned as the array.
     */
    private static String readString(ByteBuf buf, UInt16 size) {
        final ByteBuf sub = Unpooled.buffer(size.getValue());
        buf.readBytes(sub);
        final byte[] bytes = sub.array();
        sub.release();
        return TextCodec.decodeUtf8(bytes);
    }
}
