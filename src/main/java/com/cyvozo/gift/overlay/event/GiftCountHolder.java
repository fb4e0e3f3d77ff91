/*
 * Mutable holder for one int count, kept in a public field.
 */
package com.cyvozo.gift.overlay.event;

public class GiftCountHolder {

    public int count;
}
