package com.cyvozo.gift.giftwall.top;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.top.expbar.ExpModel;
import com.cyvozo.lite.R;

/**
 * The gift wall's top part: a slot for a view the host attaches, the selected gift (name, price,
 * level of a gift with levels), the sender's experience bar and a hint to pick a gift.
 */
public class TopView extends LinearLayout {

    private final String nickname;
    private final FrameLayout attachSlot;
    private final TextView giftText;
    private final TextView selectGiftHint;
    private final TextView levelText;
    private final ProgressBar expBar;
    private GiftModel gift;

    public TopView(Context context, String nickname, @ColorRes int bgRes) {
        super(context);
        this.nickname = nickname;
        setOrientation(VERTICAL);
        if (bgRes > 0) {
            setBackgroundResource(bgRes);
        }
        attachSlot = new FrameLayout(context);
        addView(attachSlot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        giftText = new TextView(context);
        giftText.setGravity(Gravity.CENTER);
        giftText.setTextColor(Color.WHITE);
        addView(giftText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        selectGiftHint = new TextView(context);
        selectGiftHint.setGravity(Gravity.CENTER);
        selectGiftHint.setTextColor(Color.WHITE);
        selectGiftHint.setText(R.string.o_);
        addView(selectGiftHint, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        levelText = new TextView(context);
        levelText.setTextColor(Color.WHITE);
        addView(levelText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        expBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(expBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        reset();
    }

    /**
     * Shows the selected gift; a deselect (or null) clears it and shows the pick hint again.
     */
    public void setGift(GiftModel gift, boolean selected) {
        this.gift = selected ? gift : null;
        if (this.gift == null) {
            giftText.setVisibility(GONE);
            setSelectGiftViewVisibility(VISIBLE);
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(this.gift.name == null ? "" : this.gift.name).append("  ").append(this.gift.gold);
        if (this.gift.dyna == 2 && this.gift.level_info != null) {
            text.append("  Lv.").append(this.gift.level_info.level);
        }
        giftText.setText(text);
        giftText.setVisibility(VISIBLE);
        setSelectGiftViewVisibility(GONE);
    }

    /**
     * The sender's level and the experience within it ("exp_up" push).
     */
    public void setExpModel(ExpModel exp) {
        levelText.setText((nickname == null ? "" : nickname + "  ") + "Lv." + exp.level);
        levelText.setVisibility(VISIBLE);
        expBar.setMax(Math.max(exp.full_level_exp, 0));
        expBar.setProgress(Math.max(Math.min(exp.cur_level_exp, exp.full_level_exp), 0));
        expBar.setVisibility(VISIBLE);
    }

    /**
     * Back to the empty state: no gift, no experience shown, the pick hint hidden.
     */
    public void reset() {
        gift = null;
        giftText.setVisibility(GONE);
        levelText.setVisibility(GONE);
        expBar.setVisibility(GONE);
        setSelectGiftViewVisibility(GONE);
    }

    public void setSelectGiftViewVisibility(int visibility) {
        selectGiftHint.setVisibility(visibility);
    }

    /**
     * Puts the host's view in the slot, in place of one attached before.
     */
    public void attachView(View view) {
        attachSlot.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            attachSlot.addView(view);
        }
    }

    /** The pick hint shows while no gift is selected. */
    public void onShow() {
        setSelectGiftViewVisibility(gift == null ? VISIBLE : GONE);
    }

    public void onHide() {
        setSelectGiftViewVisibility(GONE);
    }

    public void onDestroyView() {
        attachSlot.removeAllViews();
        reset();
    }

    public void onRecycle() {
        reset();
    }
}
