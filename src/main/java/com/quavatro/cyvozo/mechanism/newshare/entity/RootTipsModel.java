/*
 * Share-template payload: tips, marks, title block, md5, and temp_type, which TemplateManager
 * treats as a special template when it equals 1.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class RootTipsModel extends BaseModel {

    public ArrayList<TipsModel> tips;
    public ArrayList<MarksModel> marks;
    public ShareTitleBlockModel share_title_block;

    public int temp_type;
    public String md5;

    public ArrayList<TipsModel> getTips() {
        return tips;
    }
}
