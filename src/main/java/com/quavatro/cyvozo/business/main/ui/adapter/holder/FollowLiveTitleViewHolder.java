/*
 * Static title row for the follow live list; its layout supplies all content and bind does
 * nothing.
 */
package com.quavatro.cyvozo.business.main.ui.adapter.holder;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class FollowLiveTitleViewHolder extends BaseRecycleViewHolder {

    public FollowLiveTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item, int position) {

    }

}
