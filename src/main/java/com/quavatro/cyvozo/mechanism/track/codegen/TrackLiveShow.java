package com.quavatro.cyvozo.mechanism.track.codegen;

import java.util.List;

/**
 * Tracked event "LiveShow"; its public fields are the event's values.
 */
public class TrackLiveShow {
    public String duration_ms;
    public List<Info> infos;
    public String tab_key;

    public static class Info {
        public String distance;
        public String live_id;
        public String live_uid;
        public String pos;
        public String subkey;
        public String token;
    }
}
