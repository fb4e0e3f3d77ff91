/*
 * Decides whether a socket payload's top-level "liveid" addresses a given room.
 */
package com.quavatro.cyvozo.business.room.socket;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

public class LiveIdUtils {

    public static boolean isLiveMatch(JSONObject data, @NonNull String liveid) {
        if (data != null) {
            String expect = getLiveId(data);
            // A missing id reads as "0", which matches every room; null data never matches.
            return TextUtils.equals(expect, liveid) || TextUtils.equals(expect, "0");
        }

        return false;
    }

    public static String getLiveId(@NonNull JSONObject data) {
        return data.optString("liveid", "0");
    }
}
