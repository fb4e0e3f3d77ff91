/*
 * Unsigned 8-bit wrapper for single bytes in a ByteBuf. fromInt checks the range 0..255, and both
 * fromInt and read reuse cached instances for 0, 1 and 2.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.primitives;

import com.quavatro.cyvozo.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt8 {
    private static final UInt8[] VALUES = {new UInt8((byte) 0), new UInt8((byte) 1), new UInt8((byte) 2)};
    private final byte value;

    private UInt8(byte value) {
        this.value = value;
    }

    public static UInt8 fromInt(int value) {
        // Small values are shared instances
        if (value < 3 && value >= 0) {
            return VALUES[value];
        }
        Preconditions.checkArgument((value & 0xff) == value);
        // Bytes above 127 are stored negative, so 200 becomes -56; write still emits the single
        // byte 0xC8, and read maps it back to 200 through readUnsignedByte.
        return new UInt8((byte) ((byte) value & 0xff));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            UInt8 uInt8 = (UInt8) o;
            return this.value == uInt8.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "UInt8{" + ((int) this.value) + "}";
    }

    public void write(ByteBuf buffer) {
        buffer.writeByte(this.value);
    }

    public static UInt8 read(ByteBuf buffer) {
        return fromInt(buffer.readUnsignedByte());
    }
}
