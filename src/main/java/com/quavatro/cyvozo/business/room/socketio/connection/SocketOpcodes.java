/*
 * Shared UInt16 opcode constants for the socket protocol, each built once as a static final. Every
 * numbered opcodeN constant holds the value N. The named room request constants sit in a separate
 * range from 1001 to 1010, apart from all the numbered values.
 */
package com.quavatro.cyvozo.business.room.socketio.connection;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

public class SocketOpcodes {

    /**
     * Each value is the number in the constant's name. Declaration order, such as opcode24 and
     * opcode22 coming before opcode9, has no effect on the values.
     */
    public static final UInt16 opcode2 = UInt16.fromInt(2);
    public static final UInt16 opcode3 = UInt16.fromInt(3);
    public static final UInt16 opcode4 = UInt16.fromInt(4);
    public static final UInt16 opcode5 = UInt16.fromInt(5);
    public static final UInt16 opcode6 = UInt16.fromInt(6);
    public static final UInt16 opcode7 = UInt16.fromInt(7);
    public static final UInt16 opcode8 = UInt16.fromInt(8);
    public static final UInt16 opcode24 = UInt16.fromInt(24);
    public static final UInt16 opcode22 = UInt16.fromInt(22);
    public static final UInt16 opcode9 = UInt16.fromInt(9);
    public static final UInt16 opcode10 = UInt16.fromInt(10);
    public static final UInt16 opcode11 = UInt16.fromInt(11);
    public static final UInt16 opcode12 = UInt16.fromInt(12);
    public static final UInt16 opcode13 = UInt16.fromInt(13);
    public static final UInt16 opcode14 = UInt16.fromInt(14);
    public static final UInt16 opcode15 = UInt16.fromInt(15);
    public static final UInt16 opcode16 = UInt16.fromInt(16);
    public static final UInt16 opcode17 = UInt16.fromInt(17);
    public static final UInt16 opcode18 = UInt16.fromInt(18);
    public static final UInt16 opcode19 = UInt16.fromInt(19);
    public static final UInt16 opcode20 = UInt16.fromInt(20);
    public static final UInt16 opcode21 = UInt16.fromInt(21);

    /**
     * Holds the value 21, the same as opcode21.
     */
    public static final UInt16 opcode21Alt = UInt16.fromInt(21);

    public static final UInt16 opcode23 = UInt16.fromInt(23);
    public static final UInt16 opcode25 = UInt16.fromInt(25);
    public static final UInt16 opcode26 = UInt16.fromInt(26);

    /*
     * Room request opcodes (RoomSocketSession / RoomMessageSender). Nothing in the code ties them to
     * the numbered values above, so each has its own value, apart from those and from the protocol
     * commands; RoomSocketSession keys each request by its value.
     */
    public static final UInt16 ENTER_ROOM = UInt16.fromInt(1001);
    /**
     * Values run one after another from ENTER_ROOM at 1001 up to FOLLOW_CHECK at 1010. A new
     * request opcode should take 1011 or higher so that it stays distinct from every value here.
     */
    public static final UInt16 LEAVE_ROOM = UInt16.fromInt(1002);
    public static final UInt16 CHAT = UInt16.fromInt(1003);
    public static final UInt16 LIKE = UInt16.fromInt(1004);
    public static final UInt16 GIFT = UInt16.fromInt(1005);
    public static final UInt16 GIFT_TRACK = UInt16.fromInt(1006);
    public static final UInt16 CONTINUE_GIFT = UInt16.fromInt(1007);
    public static final UInt16 SHARE = UInt16.fromInt(1008);
    public static final UInt16 SEND_TO_USER = UInt16.fromInt(1009);
    public static final UInt16 FOLLOW_CHECK = UInt16.fromInt(1010);
}
