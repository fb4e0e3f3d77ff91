/*
 * Parcelable set of display parameters: text fields, counters, a position and four IssueMediaItem
 * lists, so the whole set can pass through a Parcel. writeToParcel and the protected Parcel
 * constructor must keep the same field order, and CREATOR connects the two for the framework.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;

import java.util.ArrayList;
import java.util.List;

public class CommonShowParam implements Parcelable {

    public String title;

    public String subtitle;

    public String content;

    public int count;

    public int type;

    public List<IssueMediaItem> images;

    public List<IssueMediaItem> videos;

    public String from;

    public int position;

    public int maxCount;

    public List<IssueMediaItem> selectedItems;

    public List<IssueMediaItem> mediaItems;

    public CommonShowParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeInt(this.count);
        dest.writeList(this.images);
        dest.writeList(this.videos);
        dest.writeString(this.from);
        dest.writeInt(this.position);
        dest.writeInt(this.maxCount);
        dest.writeList(this.selectedItems);
        dest.writeList(this.mediaItems);
    }

    /**
     * CREATOR uses this to rebuild an instance, reading each value in exactly the order
     * writeToParcel wrote it.
     */
    protected CommonShowParam(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
        this.count = in.readInt();
        // Each list is created fresh before readList fills it, so all four lists are non-null
        // after unparceling. IssueMediaItem's class loader is passed so the list elements can be
        // rebuilt.
        this.images = new ArrayList<>();
        in.readList(this.images, IssueMediaItem.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, IssueMediaItem.class.getClassLoader());
        this.from = in.readString();
        this.position = in.readInt();
        this.maxCount = in.readInt();
        this.selectedItems = new ArrayList<>();
        in.readList(this.selectedItems, IssueMediaItem.class.getClassLoader());
        this.mediaItems = new ArrayList<>();
        in.readList(this.mediaItems, IssueMediaItem.class.getClassLoader());
    }

    /**
     * The Android framework looks up this static factory by name to unparcel the type. newArray
     * only allocates an empty typed array.
     */
    public static final Creator<CommonShowParam> CREATOR = new Creator<CommonShowParam>() {
        @Override
        public CommonShowParam createFromParcel(Parcel source) {
            return new CommonShowParam(source);
        }

        @Override
        public CommonShowParam[] newArray(int size) {
            return new CommonShowParam[size];
        }
    };
}
