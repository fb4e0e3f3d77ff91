package com.quavatro.cyvozo.common.plugin.model;

/**
 * A user's pretty number ("good_number" of PrivilegeModel); an id of 0 means none.
 */
public class PrettyNumberModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int id;
    public String background_color;
    public String font_color;
    public String hang_pic;
}
