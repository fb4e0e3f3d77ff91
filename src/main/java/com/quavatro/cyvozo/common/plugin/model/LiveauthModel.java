/*
 * Parcelable holder of a flag and two strings. The constructor reads fields back in the exact
 * order writeToParcel writes them, a byte, then title, then content; changing one order without
 * the other shifts every field.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LiveauthModel implements Parcelable, ProguardKeep {

    public boolean pal_8;
    public String title;
    public String content;


    protected LiveauthModel(Parcel in) {
        pal_8 = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<LiveauthModel> CREATOR = new Creator<LiveauthModel>() {
        @Override
        public LiveauthModel createFromParcel(Parcel in) {
            return new LiveauthModel(in);
        }

        @Override
        public LiveauthModel[] newArray(int size) {
            return new LiveauthModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1, and any nonzero byte reads back as true.
        dest.writeByte((byte) (pal_8 ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
    }
}
