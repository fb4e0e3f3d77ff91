/*
 * Holds one operation popup entry: its id, the tab it belongs to, the switch, mode, type, priority
 * text, time window and poster content. Identity rests on id alone, so two instances with the same
 * id compare equal and hash alike whatever their other fields hold.
 */
package com.quavatro.cyvozo.business.main.operationPop.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class OperationDetailModel extends BaseModel {
    public static final String SHOW_MODE_FULL = "full";
    private long begin_time;
    private OperationPopContent content;
    private long end_time;
    private String id;
    private String popup_switch;
    /**
     * Kept as text; PriorityComparator parses it as an integer when ordering entries.
     */
    private String priority;
    private String show_mode;
    private String tab_id;
    private String tab_key;
    private String type;

    public String getShow_mode() {
        return this.show_mode;
    }

    public void setShow_mode(String show_mode) {
        this.show_mode = show_mode;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTab_key() {
        return this.tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    public String getTab_id() {
        return this.tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getPopup_switch() {
        return this.popup_switch;
    }

    public void setPopup_switch(String popup_switch) {
        this.popup_switch = popup_switch;
    }

    public OperationPopContent getContent() {
        return this.content;
    }

    public void setContent(OperationPopContent content) {
        this.content = content;
    }

    public long getBegin_time() {
        return this.begin_time;
    }

    /**
     * Takes an int and widens it, so only values within int range can be stored through this
     * setter, though the getter returns long.
     */
    public void setBegin_time(int begin_time) {
        this.begin_time = (long) begin_time;
    }

    public long getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = (long) end_time;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * show_mode and type are left out of the text.
     */
    @Override
    public String toString() {
        return "OperationDetailModel{id='" + this.id + '\'' + ", tab_key='" + this.tab_key + '\'' + ", tab_id='" + this.tab_id + '\'' + ", popup_switch='" + this.popup_switch + '\'' + ", content=" + this.content + ", begin_time=" + this.begin_time + ", end_time=" + this.end_time + ", priority='" + this.priority + '\'' + '}';
    }

    /**
     * Equal when both ids match by String.equals or both are null; content, times and priority are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperationDetailModel)) {
            return false;
        }
        OperationDetailModel model = (OperationDetailModel) obj;
        if (this.id != null) {
            return this.id.equals(model.id);
        }
        if (model.id != null) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the id alone to match equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }
}
