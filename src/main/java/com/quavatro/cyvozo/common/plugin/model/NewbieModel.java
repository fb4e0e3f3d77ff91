/*
 * Newbie label data, a flag plus content text, that can travel both as a Parcel and through Java
 * serialization. The Parcel constructor must read the byte flag and then the string in the order
 * writeToParcel writes them; as the only declared constructor, it leaves the class without a
 * no-arg one.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class NewbieModel implements Parcelable, ProguardKeep, Serializable {
    public boolean is_newbie;
    public String content;


    protected NewbieModel(Parcel in) {
        is_newbie = in.readByte() != 0;
        content = in.readString();
    }

    public static final Creator<NewbieModel> CREATOR = new Creator<NewbieModel>() {
        @Override
        public NewbieModel createFromParcel(Parcel in) {
            return new NewbieModel(in);
        }

        @Override
        public NewbieModel[] newArray(int size) {
            return new NewbieModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_newbie ? 1 : 0));
        dest.writeString(content);
    }
}
