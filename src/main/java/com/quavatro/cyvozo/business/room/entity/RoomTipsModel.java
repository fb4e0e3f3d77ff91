package com.quavatro.cyvozo.business.room.entity;

/**
 * A room pop-up ("pop" push): its id, delay, whether a tap on the background closes it, and the
 * dialog it shows.
 */
public class RoomTipsModel {
    private int delay;
    private int click_mod;
    private String id;
    private RoomTipsDialogModel roomTipsDialogModel;

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getClick_mod() {
        return click_mod;
    }

    public void setClick_mod(int click_mod) {
        this.click_mod = click_mod;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RoomTipsDialogModel getRoomTipsDialogModel() {
        return roomTipsDialogModel;
    }

    public void setRoomTipsDialogModel(RoomTipsDialogModel roomTipsDialogModel) {
        this.roomTipsDialogModel = roomTipsDialogModel;
    }
}
