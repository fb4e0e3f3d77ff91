package com.quavatro.cyvozo.common.plugin.model;

/**
 * A creator's live rank ("liverank" of UserModel); a level of 0 means no rank.
 */
public class LiveRank extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int level;

    public int getLevel() {
        return level;
    }
}
