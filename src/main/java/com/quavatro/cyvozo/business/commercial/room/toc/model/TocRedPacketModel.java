package com.quavatro.cyvozo.business.commercial.room.toc.model;

/**
 * One in-room red packet. s_t, e_t and n_t are server seconds (start, end, now);
 * localStartTime is the start on the device clock, set by ToCRedPacketView.
 */
public class TocRedPacketModel {

    public String bonus_id;
    public String live_id;
    public String grab_url;
    public String show_url;
    public String bonus_icon;
    public int s_t;
    public int e_t;
    public int n_t;
    public int localStartTime;
}
