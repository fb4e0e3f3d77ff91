package com.quavatro.cyvozo.mechanism.track.codegen;

/**
 * Tracked event "BannerShow"; its public fields are the event's values.
 */
public class TrackBannerShow {
    public String pos;
    public String url;
}
