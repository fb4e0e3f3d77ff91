package com.quavatro.cyvozo.business.main.viewdata;

/**
 * Posted when "more" is tapped on the follow tab's recommend title row.
 */
public class RecommendMoreEvent {
}
