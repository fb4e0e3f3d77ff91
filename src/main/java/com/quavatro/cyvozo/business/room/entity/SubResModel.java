/*
 * A Serializable sub-resource attached to gift and chat models. It can be built empty, from three
 * strings, or from six values, or filled from the servicecenter chat SubResModel through copyFrom.
 * Only bundle, channel and bundle_effect_id carry explicit Gson names, and these equal the field
 * names.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubResModel implements Serializable {
    public String feed_id;
    public String gif_url;
    public String uid;
    @SerializedName("bundle")
    public int bundle;
    @SerializedName("channel")
    public int channel;
    @SerializedName("bundle_effect_id")
    public int bundle_effect_id;

    public String from;

    /**
     * The no-arg constructor used by the eager field initializers in FavorChatModel and
     * ServerGiftModel.
     */
    public SubResModel() {
    }

    /**
     * Overwrites every field, including from, which neither argument-taking constructor sets. The
     * argument must be non-null.
     */
    public void copyFrom(@NonNull com.quavatro.cyvozo.mechanism.servicecenter.chat.SubResModel subResModel) {
        feed_id = subResModel.feed_id;
        gif_url = subResModel.gif_url;
        uid = subResModel.uid;
        from = subResModel.from;
        bundle = subResModel.bundle;
        channel = subResModel.channel;
        bundle_effect_id = subResModel.bundle_effect_id;
    }

    /**
     * Leaves bundle, channel and bundle_effect_id at 0 and from at null.
     */
    public SubResModel(String feed_id, String gif_url, String uid) {
        this.feed_id = feed_id;
        this.gif_url = gif_url;
        this.uid = uid;
    }

    /**
     * Sets every field except from, which stays null until assigned or copied.
     */
    public SubResModel(String feed_id, String gif_url, String uid, int bundle, int channel, int bundle_effect_id) {
        this.feed_id = feed_id;
        this.gif_url = gif_url;
        this.uid = uid;
        this.bundle = bundle;
        this.channel = channel;
        this.bundle_effect_id = bundle_effect_id;
    }

    @Override
    public String toString() {
        // Prints only the string fields, so bundle, channel and bundle_effect_id do not appear in
        // log output.
        return "SubResModel:feed_id=" + feed_id + ", gif_url=" + gif_url + ", uid=" + uid + ", from=" + from;
    }
}
