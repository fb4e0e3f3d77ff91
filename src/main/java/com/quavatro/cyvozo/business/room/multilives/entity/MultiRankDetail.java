package com.quavatro.cyvozo.business.room.multilives.entity;

import java.io.Serializable;

/**
 * One entry of a guest's gift rank in a multi-live room; shown as a whole by the guest view.
 */
public class MultiRankDetail implements Serializable {
}
