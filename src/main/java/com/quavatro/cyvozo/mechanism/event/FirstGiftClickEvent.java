package com.quavatro.cyvozo.mechanism.event;

/**
 * The first-gift hint in the room chat was tapped.
 */
public class FirstGiftClickEvent {
}
