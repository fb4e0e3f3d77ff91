package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * A page of a user's gift contributors, biggest first.
 */
public class GiftContributorListModel extends BaseModel {
    public ArrayList<GiftContributorModel> contributions;
}
