package com.cyvozo.gift.bizcontrol.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * The answer of APP_ENTRY_SWITCH: per business and entry whether it shows (show_id) and its
 * settings (conf; which fields are set depends on the business).
 */
public class BusinessConfigModel extends BaseModel {
    public ArrayList<EntryType> entries = new ArrayList<EntryType>();

    public static class EntryType {
        public int buz_id;
        public int entry_id;
        public int show_id;
        public Conf conf;
    }

    public static class Conf {
        public int enabled;
        public String href;
        public int min;
        public String img;
        public String href_title;
        public int bk_width;
        public int bk_height;
        public int base_width;
        public int base_height;
        public int package_id;
        public int frame_gap;
        public String content;
        public int[] res_ids;
        public String url;
    }
}
