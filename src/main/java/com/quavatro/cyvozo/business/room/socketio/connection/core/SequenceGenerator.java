/*
 * Hands out process-wide sequence numbers under the class lock as the counter modulo 0xFFFF, so
 * call 65535 yields 0.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt16;

public class SequenceGenerator {
    private static int sequence = 0;

    public static synchronized UInt16 nextSequence() {
        sequence++;
        return UInt16.fromInt(sequence %  0xFFFF);
    }
}
