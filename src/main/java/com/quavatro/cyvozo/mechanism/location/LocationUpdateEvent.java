package com.quavatro.cyvozo.mechanism.location;

/**
 * Posted after a location result has been applied to GeoLocation (or a failure has cleared it).
 */
public class LocationUpdateEvent {
}
