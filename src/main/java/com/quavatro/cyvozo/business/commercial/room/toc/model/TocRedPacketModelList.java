package com.quavatro.cyvozo.business.commercial.room.toc.model;

import java.util.ArrayList;

/**
 * The red packets of a room: pushed on EventBus from the room message parser, and the data of the
 * COMMON_BONUS_SERVICE answer.
 */
public class TocRedPacketModelList {

    public ArrayList<TocRedPacketModel> bonus_list;
}
