package com.quavatro.cyvozo.mechanism.event;

/**
 * The current live is to play again as a normal live.
 */
public class NormalLiveEvent {
}
