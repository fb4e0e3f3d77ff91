/*
 * Groups the fixed values placed in InkeProtocolMessage header fields, each wrapped once as an
 * unsigned constant and compared elsewhere through getValue(). Version values go into version,
 * Mark values into basic (the mark field itself defaults to 9), Command values into cmd and
 * ResCode values into resCode.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.protocol;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt8;

public class ProtocolCodes {

    public static final class Version {
        public static final UInt16 VERSION_256 = UInt16.fromInt(256);
        public static final UInt16 VERSION_2 = UInt16.fromInt(2);
    }

    public static final class Mark {
        public static final UInt8 MARK_BASIC = UInt8.fromInt(0);
        public static final UInt8 MARK_EXTENDED = UInt8.fromInt(1);
    }

    public static final class Command {

        /**
         * The heartbeat handlers use COMMAND_19461 and COMMAND_16386, and COMMAND_16387 is the
         * default cmd of a new InkeProtocolMessage.
         */
        public static final UInt16 COMMAND_16387 = UInt16.fromInt(16387);

        public static final UInt16 COMMAND_19459 = UInt16.fromInt(19459);

        public static final UInt16 COMMAND_16388 = UInt16.fromInt(16388);

        public static final UInt16 COMMAND_16386 = UInt16.fromInt(16386);

        public static final UInt16 COMMAND_19461 = UInt16.fromInt(19461);

        public static final UInt16 COMMAND_19460 = UInt16.fromInt(19460);

        public static final UInt16 COMMAND_16389 = UInt16.fromInt(16389);

        public static final UInt16 COMMAND_45057 = UInt16.fromInt(45057);

        public static final UInt16 COMMAND_16390 = UInt16.fromInt(16390);

        public static final UInt16 COMMAND_16391 = UInt16.fromInt(16391);

        public static final UInt16 COMMAND_16384 = UInt16.fromInt(16384);

        public static final UInt16 COMMAND_45058 = UInt16.fromInt(45058);

    }

    public static final class ResCode {

        /**
         * Default and success share the value 0, so a freshly built message already counts as a
         * success. ProtocolDecoder compares through getValue() rather than by instance identity.
         */
        public static final UInt16 RES_DEFAULT = UInt16.fromInt(0);
        public static final UInt16 RES_SUCCESS = UInt16.fromInt(0);

        public static final UInt16 RES_113 = UInt16.fromInt(113);
        public static final UInt16 RES_114 = UInt16.fromInt(114);
        public static final UInt16 RES_115 = UInt16.fromInt(115);
        public static final UInt16 RES_116 = UInt16.fromInt(116);
        public static final UInt16 RES_117 = UInt16.fromInt(117);

    }

}
