/*
 * Registers itself on EventBus while attached. A FirstGiftClickEvent builds, attaches and starts
 * the gift wall on first use, then shows it. A RoomGiftWallUpdate carrying a shortcut gift builds
 * the continue ring and its ShortcutGiftWallManager on first use, then binds the gift. Send and
 * combo-end requests from either go to RoomManager.ins(). Detaching unregisters, stops and drops
 * the wall so a later event builds a fresh one, and cancels any running combo.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallListener;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.helper.GiftWallHelper;
import com.cyvozo.gift.shortcutgiftwall.ShortcutGiftWallCallback;
import com.cyvozo.gift.shortcutgiftwall.ShortcutGiftWallManager;
import com.cyvozo.gift.shortcutgiftwall.view.ShortcutContinueView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.mechanism.event.FirstGiftClickEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * The room's gift layer: the gift wall (entered as "gift_wall_room"), opened by a tap on the
 * first-gift hint of the room chat, and the shortcut combo ring for the gift the server names after
 * a send. Both send through RoomManager over the room socket.
 */
public class RoomGiftWallView extends FrameLayout implements GiftWallListener, ShortcutGiftWallCallback {
    private static final String ENTER = "gift_wall_room";

    private GiftWallDelegate giftWall;
    private ShortcutContinueView shortcutView;
    private ShortcutGiftWallManager shortcutManager;

    public RoomGiftWallView(Context context) {
        super(context);
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread, so these handlers
     * can touch views directly.
     */
    public void onEventMainThread(FirstGiftClickEvent event) {
        // Built once per attachment: a grid of 4 columns by 2 rows with 8 gifts per page, the room
        // enter name passed as the live id, and the current uid as a string.
        if (giftWall == null) {
            giftWall = (GiftWallDelegate) new GiftWallDelegate.Builder(getContext())
                    .setColumns(4)
                    .setRows(2)
                    .setPageSize(8)
                    .setLiveId(ENTER)
                    .setUserId(String.valueOf(UserManager.getInstance().getUid()))
                    .setListener(this)
                    .build();
            addView(giftWall, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // onAttach then onStart, the reverse of the onStop then onDetach order used on detach.
            giftWall.onAttach();
            giftWall.onStart();
        }
        // Later clicks reuse the built wall and only show it again.
        giftWall.show();
    }

    /** A send the server answered with an upgraded gift: the shortcut ring offers it for a combo. */
    public void onEventMainThread(RoomGiftWallUpdate event) {
        // An update without a shortcut gift leaves the ring as it is.
        if (event.shortcutGiftModel == null) {
            return;
        }
        if (shortcutView == null) {
            shortcutView = new ShortcutContinueView(getContext());
            shortcutView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shortcutView.show();
                }
            });
            addView(shortcutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            RoomManager room = RoomManager.ins();
            // The manager keeps the room id and live type it got at creation and is not rebuilt
            // afterwards. A null currentLive gives an empty live type.
            shortcutManager = new ShortcutGiftWallManager(getContext(), GiftWallHelper.toTrackType(ENTER), room.roomId,
                    room.currentLive == null ? "" : room.currentLive.live_type, this);
        }
        shortcutView.bindAndShow(shortcutManager, event.shortcutGiftModel);
    }

    @Override
    public void onGiftRequest(@Nullable GiftSendRequest request) {
        // The request may be null and is passed straight through.
        RoomManager.ins().sendGift(request);
    }

    @Override
    public void onContinueGiftEnd(ReqContinueGiftEndParam param) {
        RoomManager.ins().continueGiftEnd(param);
    }

    /** The wall's recharge entry: in the room, the recharge sheet opens over the live. */
    @Override
    public void onCountDownStart() {
        ServiceCenter.get(ChargeService.class).showChargeDialog(getContext(), "live", "click_charge");
    }

    /**
     * These wall callbacks have no room behavior.
     */
    @Override
    public void onSendGift(int type, GiftModel gift) {
    }

    @Override
    public void onPanelToggled(boolean visible) {
    }

    @Override
    public void onCountDownEnd() {
    }

    @Override
    public void onShown() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a second registration, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on every detach, so a detached view receives no gift events.
        EventBus.getDefault().unregister(this);
        if (giftWall != null) {
            giftWall.onStop();
            giftWall.onDetach();
            removeView(giftWall);
            // Nulling the field lets the next FirstGiftClickEvent after reattaching build and
            // start a new wall.
            giftWall = null;
        }
        if (shortcutManager != null) {
            // The ring and manager stay; only the running combo is cancelled.
            shortcutManager.cancelContinue();
        }
    }
}
