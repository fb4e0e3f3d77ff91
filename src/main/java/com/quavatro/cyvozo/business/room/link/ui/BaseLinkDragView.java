/*
 * Tile for one linked user, which either drags or treats short presses as taps. init() is checked
 * on every touch event. Dragging needs drag not disabled, a presenter, and either host status or
 * multi-link enabled for the room; when all hold, the event goes to ViewDragHelper. Otherwise
 * onTouch times the press, and a press under 200 ms on a gift-enabled slot opens login for
 * visitors or reports the slot to the presenter.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * 插麦人的画面，可以拖拽
 */
public class BaseLinkDragView extends CornerLinkLayout implements ViewDragHelper.TouchListener {

    private ViewDragHelper touchHelper;
    private LinkContract.LinkPresenter presenter;
    /**
     * Set once the parent is registered as the move listener, so the parent lookup stops after the
     * first success.
     */
    private boolean targetListened = false;
    private boolean dragDisabled = false;

    /**
     * Taps count only when canToGift is true and slotIndex is not -1. LinkMainControlView sets
     * slot 0 or 1 and toggles this flag.
     */
    private boolean canToGift = false;
    private int slotIndex = -1; //用来判断是否显示送礼物属性
    private long pressTime = 0;

    public BaseLinkDragView(Context context) {
        super(context);
        touchHelper = new ViewDragHelper(this);
    }

    public BaseLinkDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new ViewDragHelper(this);
    }

    public void setCanToGift(boolean canToGift) {
        this.canToGift = canToGift;
    }

    public void setSlot(int physiceSlot) {
        slotIndex = physiceSlot;
    }

    public void setDragNoWay(boolean dragDisabled) {
        this.dragDisabled = dragDisabled;
    }

    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Re-evaluated on each event, so changes to the presenter, host state or drag flag apply from
     * the next event.
     */
    public boolean init() {
        boolean result = false;
        if (!dragDisabled && this.presenter != null) {
            if (presenter.isHost() || LiveModelPredicates.isMultiLinkEnabled(presenter.getLiveModel())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view, so the
        // matching ACTION_UP reaches onTouch.
        if (!init()) {
            onTouch(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
            }
            return false;
        }
        if (touchHelper != null) {
            touchHelper.setOnTouchCustomerEventListener(this);
            if (!targetListened) {
                ViewParent parent = getParent();
                // Only a parent that implements the listener is registered, such as
                // LinkMainControlView, which then holds dragged children in place.
                if (parent instanceof ViewDragHelper.OnTargetViewMovedListener) {
                    touchHelper.setOnTargetViewMovedListener((ViewDragHelper.OnTargetViewMovedListener) parent);
                    targetListened = true;
                }
            }
            return touchHelper.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (slotIndex != -1 && canToGift) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // 短按视为点击
                    if (System.currentTimeMillis() - pressTime < 200) {
                        if (UserManager.getInstance().isVisitor()) {
                            ServiceCenter.get(SessionService.class).openLoginDialog(this.getContext(), "LIVE_ROOM");
                        } else {
                            presenter.onSlotClick(slotIndex);
                        }
                    }
                    break;
            }
        }
    }
}
