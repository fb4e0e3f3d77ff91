package com.quavatro.cyvozo.business.user.mineliked.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The default tags offered for one tag group.
 */
public class LikeItemsModel extends BaseModel {
    private List<String> default_list;

    public List<String> getDefault_list() {
        return default_list;
    }
}
