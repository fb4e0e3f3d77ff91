/*
 * Receives a row tap: the tapped view, its holder and its adapter position.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, BaseRecycleViewHolder holder, int position);
}
