package com.quavatro.inke.base.track;

import com.google.gson.Gson;

import java.util.List;

/**
 * A batch as the upload's JSON array.
 */
public final class TrackSerializer {
    private static final Gson gson = new Gson();

    private TrackSerializer() {
    }

    public static String toJson(List<TrackData> list) {
        return gson.toJson(list);
    }
}
