/*
 * Groups a list of MessageBlock id ranges for one peer together with an optional database id, and
 * parcels them as a unit. writeToParcel writes db_id, peer_id and the block list in that order,
 * and the Parcel constructor reads them back the same way, building a new list through
 * MessageBlock.CREATOR.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatMsgBlockEntity implements Parcelable {

    public static final Creator<ChatMsgBlockEntity> CREATOR = new Creator<ChatMsgBlockEntity>() {
        @Override
        public ChatMsgBlockEntity createFromParcel(Parcel in) {
            return new ChatMsgBlockEntity(in);
        }

        @Override
        public ChatMsgBlockEntity[] newArray(int size) {
            return new ChatMsgBlockEntity[size];
        }
    };
    public Long db_id;
    public int peer_id;
    public List<MessageBlock> mBlocks;


    /**
     * Empties the existing list object instead of dropping it, so any other holder of that list
     * sees it empty too; a null list stays null.
     */
    public void release() {
        db_id = null;
        peer_id = 0;
        if (mBlocks != null) {
            mBlocks.clear();
        }
    }
    public ChatMsgBlockEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.db_id);
        dest.writeInt(this.peer_id);
        dest.writeTypedList(this.mBlocks);
    }

    protected ChatMsgBlockEntity(Parcel in) {
        this.db_id = (Long) in.readValue(Long.class.getClassLoader());
        this.peer_id = in.readInt();
        // Returns null when a null list was written, so mBlocks can be null after unparcelling.
        this.mBlocks = in.createTypedArrayList(MessageBlock.CREATOR);
    }

}
