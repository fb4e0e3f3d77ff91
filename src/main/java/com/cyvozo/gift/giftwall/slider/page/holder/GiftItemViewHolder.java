package com.cyvozo.gift.giftwall.slider.page.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.util.GiftViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;

/**
 * One cell of a gift wall page: the gift's picture, its name and a note under it (price, count
 * left or level, per kind of cell). The cell is framed while its gift is selected. The cell's
 * views are added to the (empty) item layout it is given.
 */
public abstract class GiftItemViewHolder extends BaseRecycleViewHolder<GiftModel> {

    protected final SimpleDraweeView icon;
    protected final TextView name;
    protected final TextView note;

    public GiftItemViewHolder(View itemView) {
        super(itemView);
        ViewGroup root = (ViewGroup) itemView;
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        icon = new SimpleDraweeView(itemView.getContext());
        root.addView(icon, new LinearLayout.LayoutParams(iconSize(), iconSize()));
        name = new TextView(itemView.getContext());
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextColor(Color.WHITE);
        root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        note = new TextView(itemView.getContext());
        note.setGravity(Gravity.CENTER);
        note.setTextColor(Color.WHITE);
        root.addView(note, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int iconSize() {
        return (int) (56 * itemView.getResources().getDisplayMetrics().density);
    }

    @Override
    public void bindData(GiftModel gift, int position) {
        super.bindData(gift, position);
        if (gift == null) {
            return;
        }
        if (!TextUtils.isEmpty(gift.image)) {
            GiftViewUtils.loadSmallImage(icon, gift.image);
        }
        name.setText(gift.name);
        String text = noteOf(gift);
        note.setText(text);
        note.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        itemView.setSelected(gift.isSelected);
        itemView.setBackgroundColor(gift.isSelected ? SELECTED_FRAME : Color.TRANSPARENT);
    }

    private static final int SELECTED_FRAME = 0x33FFFFFF;

    /**
     * The line under the name; empty hides it.
     */
    protected String noteOf(GiftModel gift) {
        return String.valueOf(gift.gold);
    }
}
