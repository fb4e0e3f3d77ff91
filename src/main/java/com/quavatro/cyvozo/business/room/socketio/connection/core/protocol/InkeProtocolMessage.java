/*
 * Mutable in-memory form of one protocol frame: a 20-byte header of fixed-width unsigned fields,
 * then a body byte array. The defaults let handlers set only the fields that differ.
 * ProtocolEncoder and ProtocolDecoder walk the header fields in declaration order, from mark to
 * bodyLength.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.protocol;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt8;

import java.util.Arrays;

public final class InkeProtocolMessage {

    public static final UInt8 defaultMark = UInt8.fromInt(9);

    /**
     * A single zero-length array holds no elements to change, so one shared instance serves every
     * message without a body.
     */
    public static final byte[] emptyBody = new byte[0];

    public UInt8 mark = defaultMark;

    public UInt16 version = ProtocolCodes.Version.VERSION_2;

    public UInt8 basic = ProtocolCodes.Mark.MARK_BASIC;

    public UInt16 cmd = ProtocolCodes.Command.COMMAND_16387;

    public UInt16 seq = UInt16.fromInt(0);

    public UInt32 uid = UInt32.fromLong(0);

    public UInt32 session = UInt32.fromLong(10000);

    public UInt16 resCode = UInt16.fromInt(0);

    public UInt16 bodyLength = UInt16.fromInt(0);

    public byte[] body = emptyBody;

    /**
     * Neither ProtocolEncoder nor ProtocolDecoder reads or fills text; it appears only in
     * toString.
     */
    public String text = "";

    // 20-byte header followed by the body
    public int getSize() {
        return 20 + bodyLength.getValue();
    }

    @Override
    public String toString() {
        return "InkeProtocolMessage{" +
                "mark=" + mark +
                ", seq=" + seq +
                ", cmd=" + cmd +
                ", uid=" + uid +
                ", text=" + text +
                ", bodyLength=" + bodyLength +
                ", rescode=" + resCode +
                ", version=" + version +
                ", basic=" + basic +
                ", session=" + session +
                ", body=" + Arrays.toString(body) +
                '}';
    }

}
