/*
 * Holds the values of one RecCardShow event. City, duration and tab key are shared by the event,
 * and an infos list holds per-card entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import java.util.List;

/**
 * Tracked event "RecCardShow"; its public fields are the event's values.
 */
public class TrackRecCardShow {
    public String city;
    public String duration_ms;
    public List<Info> infos;
    public String tab_key;

    /**
     * Each Info describes one card: its object ids and type, tokens, page and position.
     */
    public static class Info {
        public String card_token;
        public String is_text;
        public String live_type;
        public String obj_id;
        public String obj_key;
        public String obj_type;
        public String obj_uid;
        public String page;
        public String pos;
        public String token;
    }
}
