/*
 * Holds a boolean flag and an integer mode, and isModeOne reports whether the mode equals 1.
 */
package com.quavatro.cyvozo.business.room.state;

public class RoomToggle {
    private boolean flag = false;
    private int mode = 0;// return true of 1.

    public RoomToggle(boolean flag, int mode) {
        this.flag = flag;
        this.mode = mode;
    }
    /**
     * Leaves the mode at 0, so isModeOne returns false.
     */
    public RoomToggle(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    /**
     * Always sets mode 1, so isModeOne returns true.
     */
    public static RoomToggle create(boolean state) {
        return new RoomToggle(state, 1);
    }
}
