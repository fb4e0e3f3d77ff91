/*
 * Styling for one barrage. style_template picks the layout in BarrageView.applyStyle. The four
 * colour strings are parsed only when all of them pass GiftViewUtils.isValidCode. show_rank_icon
 * equal to 1 shows the rank icon.
 */
package com.cyvozo.gift.barrage;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class BarragePushModel extends BaseModel {
    public int style_template;
    public String bg_head_color;
    public String bg_body_color;
    public String bg_tail_color;
    public String bg_border_color;
    public int show_rank_icon; //1-显示等级图标 0-不显示


    @Override
    public String toString() {
        return "BarragePushModel{" +
                "bg_head_color='" + bg_head_color + '\'' +
                ", bg_body_color='" + bg_body_color + '\'' +
                ", bg_tail_color='" + bg_tail_color + '\'' +
                ", bg_border_color='" + bg_border_color + '\'' +
                ", show_rank_icon=" + show_rank_icon +
                '}';
    }
}
