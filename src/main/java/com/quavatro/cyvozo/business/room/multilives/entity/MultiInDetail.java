/*
 * Serializable holder for one link's gold detail: the liveid, link_uid and link_id strings,
 * in_gold as a string, an action code and an integer total. The presenter parses in_gold into
 * total_gold before handing the object to a guest view.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import java.io.Serializable;

public class MultiInDetail implements Serializable {
    private String liveid;
    private String link_uid;
    private String link_id;
    private String in_gold;

    private int action;

    /**
     * Filled from in_gold by the presenter; onMultiInDetail compares it with the view's total to
     * decide whether to redraw.
     */
    private int total_gold;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getLink_uid() {
        return link_uid;
    }

    public void setLink_uid(String link_uid) {
        this.link_uid = link_uid;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getIn_gold() {
        return in_gold;
    }

    public void setIn_gold(String in_gold) {
        this.in_gold = in_gold;
    }

    public int getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(int total_gold) {
        this.total_gold = total_gold;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
