package com.quavatro.cyvozo.business.room.link.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A guest's mic was muted or unmuted ("muted_user"): the uid it concerns and the mute state.
 */
public class MuteMessage implements ProguardKeep {
    public int op_uid;
    public int mute;
}
