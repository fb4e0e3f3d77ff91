package com.quavatro.cyvozo.mechanism.network;

/**
 * Posted on EventBus after each connectivity change, once the new mode is stored.
 */
public class NetworkChangeEvent {
}
