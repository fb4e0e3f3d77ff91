package com.quavatro.cyvozo.business.room.entity.roomparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * Carries a room's LiveModel (as its JSON) and the search that led to it through a Bundle
 * ("live_info"), so the room screen can rebuild the live after a launch or a restore.
 */
public class LiveParcelableParam implements Parcelable {
    private final String liveJson;
    public int specSearchType;
    public String specSearchKeyword;

    public LiveParcelableParam(LiveModel liveModel) {
        this.liveJson = liveModel == null ? null : JsonUtils.toJson(liveModel);
    }

    protected LiveParcelableParam(Parcel in) {
        this.liveJson = in.readString();
        this.specSearchType = in.readInt();
        this.specSearchKeyword = in.readString();
    }

    /** A new LiveModel equal to the one given, or null when none was given. */
    public LiveModel toLiveModel() {
        return liveJson == null ? null : JsonUtils.fromJson(liveJson, LiveModel.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveJson);
        dest.writeInt(specSearchType);
        dest.writeString(specSearchKeyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveParcelableParam> CREATOR = new Creator<LiveParcelableParam>() {
        @Override
        public LiveParcelableParam createFromParcel(Parcel in) {
            return new LiveParcelableParam(in);
        }

        @Override
        public LiveParcelableParam[] newArray(int size) {
            return new LiveParcelableParam[size];
        }
    };
}
