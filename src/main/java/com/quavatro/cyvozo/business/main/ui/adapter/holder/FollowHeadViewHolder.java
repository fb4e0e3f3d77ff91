/*
 * Header row of the follow feed that opens the current user's follow list when tapped. A red dot
 * is turned on at creation while the "follow_header_red_dot" preference is true, its default, and
 * a tap while the dot is visible hides it and stores false, so later holders no longer turn it on.
 * Every tap also sends a hall follow-list log.
 */
package com.quavatro.cyvozo.business.main.ui.adapter.holder;

import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

public class FollowHeadViewHolder extends BaseRecycleViewHolder implements View.OnClickListener {

    private View redDot;

    public FollowHeadViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        redDot = itemView.findViewById(R.id.m7);
        if(PreferenceUtils.getPreference("follow_header_red_dot",true).get()){
            redDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(Object item, int position) {
    }

    @Override
    public void onClick(View v) {
        if(redDot.getVisibility() == View.VISIBLE){
            redDot.setVisibility(View.GONE);
            PreferenceUtils.getPreference("follow_header_red_dot",true).set(false);
        }
        DMGT.openUserList(getContext(), "type_follows", UserManager.getInstance().getUid());
        IKLogManager.ins().sendHallFollowListLog();
    }


}
