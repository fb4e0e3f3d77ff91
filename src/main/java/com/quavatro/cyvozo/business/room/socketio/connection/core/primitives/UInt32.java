/*
 * Unsigned 32-bit counterpart of UInt16, without Parcel support. fromLong accepts 0..4294967295
 * and keeps the bits in a signed int, getValue widens them back, and read and write use four bytes
 * of a ByteBuf.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.primitives;

import com.quavatro.cyvozo.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt32 {
    private static final UInt32 ZERO = new UInt32(0);
    /**
     * Raw bits: values above 2147483647 appear negative here, so 4294967295 is stored as -1;
     * callers that want the number use getValue.
     */
    public final int value;

    public static UInt32 fromLong(long value) {
        if (value == 0L) {
            return ZERO;
        }
        Preconditions.checkArgument((value & 0xffffffffL) == value);
        return new UInt32((int) ((int) value & 0xffffffffL));
    }

    private UInt32(int value) {
        this.value = value;
    }

    public long getValue() {
        return this.value & 4294967295L;
    }

    public void write(ByteBuf buffer) {
        buffer.writeInt(this.value);
    }

    public static UInt32 read(ByteBuf buffer) {
        return fromLong(buffer.readUnsignedInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            UInt32 uInt32 = (UInt32) o;
            return this.value == uInt32.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "UInt32{" + this.value + "}";
    }
}
