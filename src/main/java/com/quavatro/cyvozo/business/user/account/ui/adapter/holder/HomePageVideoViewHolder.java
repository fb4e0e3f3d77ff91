/*
 * Plain RecyclerView holder around a given item view; the source label argument is not stored.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomePageVideoViewHolder extends RecyclerView.ViewHolder {


    public HomePageVideoViewHolder(View itemView, String fromSource) {
        super(itemView);

    }
}
