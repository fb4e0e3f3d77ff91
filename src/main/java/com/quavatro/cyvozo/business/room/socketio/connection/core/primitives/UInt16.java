/*
 * Immutable wrapper for an unsigned 16-bit value that is read from and written to a Netty ByteBuf
 * as two bytes and can also be passed through an Android Parcel. fromInt is the checked entry
 * point: it rejects anything outside 0..65535 and hands out one shared instance for zero. read
 * goes through fromInt, so decoded values get the same check.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core.primitives;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.guava.Preconditions;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable {
    private static final UInt16 ZERO = new UInt16(0);
    public static final Parcelable.Creator<UInt16> CREATOR = new Parcelable.Creator<UInt16>() {
        @Override
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override
        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };
    /**
     * In 0..65535 when built by fromInt; the Parcel constructor stores whatever int was written,
     * without a range check.
     */
    private final int value;

    public static UInt16 fromInt(int value) {
        if (value == 0) {
            return ZERO;
        }
        // Masking keeps only the low 16 bits, so the comparison fails for negatives and anything
        // above 65535: 70000 & 0xffff is 4464, so 70000 throws.
        Preconditions.checkArgument((value & 0xffff) == value, "value = " + value);
        return new UInt16((short) value & 0xffff);
    }

    private UInt16(int value) {
        this.value = value;
    }

    public int getValue() {
        return 65535 & this.value;
    }

    public void write(ByteBuf buffer) {
        // writeShort emits the low 16 bits big-endian, so 65535 goes out as 0xFF 0xFF, and read
        // restores 65535 through readUnsignedShort.
        buffer.writeShort(this.value);
    }

    public static UInt16 read(ByteBuf buffer) {
        return fromInt(buffer.readUnsignedShort());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            UInt16 uInt16 = (UInt16) o;
            return this.value == uInt16.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "UInt16{0x" + Integer.toHexString(this.value) + "}";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.value);
    }

    protected UInt16(Parcel parcel) {
        this.value = parcel.readInt();
    }
}
