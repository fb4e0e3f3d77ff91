/*
 * Marks one span of message ids by its lowest and highest id, as listed in ChatMsgBlockEntity and
 * ordered by MessageBlockSorter. The two longs are parcelled min first, then max, and the Parcel
 * constructor reads them in that same order.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBlock implements Parcelable {
    public long min_msg_id;
    public long max_msg_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.min_msg_id);
        dest.writeLong(this.max_msg_id);
    }

    public MessageBlock() {
    }

    /**
     * Stores both bounds as given, without reordering them.
     */
    public MessageBlock(long min, long max) {
        this.min_msg_id = min;
        this.max_msg_id = max;
    }

    protected MessageBlock(Parcel in) {
        this.min_msg_id = in.readLong();
        this.max_msg_id = in.readLong();
    }

    /**
     * ChatMsgBlockEntity passes this creator to createTypedArrayList to rebuild its block list.
     */
    public static final Creator<MessageBlock> CREATOR = new Creator<MessageBlock>() {
        @Override
        public MessageBlock createFromParcel(Parcel source) {
            return new MessageBlock(source);
        }

        @Override
        public MessageBlock[] newArray(int size) {
            return new MessageBlock[size];
        }
    };
}
