package com.quavatro.cyvozo.mechanism.track.codegen;

import java.util.List;

/**
 * Tracked event "HallFollowChange"; its public fields are the event's values.
 */
public class TrackHallFollowChange {
    public List<Info> infos;

    public static class Info {
        public String live_id;
        public String live_uid;
    }
}
