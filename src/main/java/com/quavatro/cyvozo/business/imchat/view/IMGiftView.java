package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallListener;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * The gift panel of a private chat: the gift wall (entered as "gift_wall_chat", without combo
 * sending), whose sends go to the chat screen as gift requests.
 */
public class IMGiftView extends FrameLayout {
    private static final String ENTER = "gift_wall_chat";

    private GiftWallDelegate giftWall;
    private GiftWallListener listener;

    public IMGiftView(Context context) {
        super(context);
    }

    public IMGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftWallCallBack(GiftWallListener listener) {
        this.listener = listener;
        if (giftWall != null) {
            giftWall.onDetach();
            removeView(giftWall);
        }
        GiftWallView wall = new GiftWallDelegate.Builder(getContext())
                .setColumns(4)
                .setRows(2)
                .setPageSize(8)
                .setLiveId(ENTER)
                .setUserId(String.valueOf(UserManager.getInstance().getUid()))
                .setContinueSendDisabled(true)
                .setTopDisabled(true)
                .setListener(listener)
                .build();
        giftWall = (GiftWallDelegate) wall;
        addView(giftWall, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        giftWall.onAttach();
    }

    /** The panel came into view: shows the wall and refreshes the balance. */
    public void onShow() {
        if (giftWall != null) {
            giftWall.display();
            giftWall.onStart();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetach empties the wall, so a reattached panel builds a new one.
        if (giftWall == null && listener != null) {
            setGiftWallCallBack(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftWall != null) {
            giftWall.onStop();
            giftWall.onDetach();
            removeView(giftWall);
            giftWall = null;
        }
    }
}
