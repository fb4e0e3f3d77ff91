package com.quavatro.cyvozo.business.user.mineliked.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * A user's liked tags by group, and their native place.
 */
public class LikedResultModel extends BaseModel {
    private List<LikedModel> like_tags;
    private String native_place;

    public List<LikedModel> getLike_tags() {
        return like_tags;
    }

    public String getNative_place() {
        return native_place;
    }
}
