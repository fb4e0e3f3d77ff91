/*
 * Holds one mutable field, defaultType, which starts at 2.
 */
package com.cyvozo.gift.spine.model;

public class SpineDefaults {
    public int defaultType = 2;

}
