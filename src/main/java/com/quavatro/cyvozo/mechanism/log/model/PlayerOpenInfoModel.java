package com.quavatro.cyvozo.mechanism.log.model;

/**
 * Event posted on the EventBus when the room's player has opened its stream; the room keeps the latest one.
 */
public class PlayerOpenInfoModel {
}
