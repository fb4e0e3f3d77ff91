package com.quavatro.cyvozo.business.main.viewdata;

/**
 * Posted when the follow tab inserts its mark row.
 */
public class HomeMarkEvent {
}
