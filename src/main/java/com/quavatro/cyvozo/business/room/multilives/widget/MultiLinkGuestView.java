/*
 * Builds one grid tile from three stacked children: a full-size gift animation container under a
 * gold text at bottom-start and a rank count at top-end. The presenter and slot are set first;
 * init then registers the click listener and hands the slot's link to the presenter's addLink.
 * showDetail, showRanks and showSlotAnimation fill the tile in through the contract's GiftView
 * side. The user behind a tap comes from the presenter's data provider by slot, and clicks go
 * through RoomVisitorAspect's aroundClick with a closure holding this tile, the clicked view and a
 * join point.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.support.annotation.Px;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRankDetail;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One guest tile of the multi-guest grid: the guest's gold received in this room and the number
 * of contributors, over a container the gift animations of this guest play in. A tap opens the
 * guest's user card.
 */
public class MultiLinkGuestView extends FrameLayout implements MultiLivesContract.GiftView, View.OnClickListener {

    protected MultiLivesContract.Presenter presenter;
    /**
     * Index of this tile's link in the data provider; -1 on the host tile.
     */
    protected int slot;
    protected final TextView goldView;
    protected final TextView rankView;
    private final FrameLayout giftContainer;
    /**
     * Changed only through setTotal_gold; showDetail writes the gold text without touching it.
     */
    private int totalGold;

    public MultiLinkGuestView(Context context) {
        this(context, 0);
    }

    public MultiLinkGuestView(Context context, @Px int parentWidth) {
        super(context);
        giftContainer = new FrameLayout(context);
        // Added first so it draws beneath the two texts that follow.
        addView(giftContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goldView = new TextView(context);
        addView(goldView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        rankView = new TextView(context);
        addView(rankView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setPresenter(MultiLivesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called once the tile is in its container: asks the presenter for this slot's gold detail.
     */
    public void init() {
        setOnClickListener(this);
        // the store's removeLinkAt only looks the slot's link up; its getLinkAt takes the link out
        if (presenter != null && presenter.getDataProvider() != null && presenter.getDataProvider().removeLinkAt(slot) != null) {
            presenter.addLink(presenter.getDataProvider().removeLinkAt(slot), slot);
        }
    }

    protected UserModel getUser() {
        // Null when the presenter, its data provider or the slot's link is missing, so a tap on an
        // empty slot posts nothing.
        if (presenter == null || presenter.getDataProvider() == null || presenter.getDataProvider().removeLinkAt(slot) == null) {
            return null;
        }
        return presenter.getDataProvider().removeLinkAt(slot).user;
    }

    @Override
    public void setSize(@Px int width, @Px int height) {
        // Keeps the FrameLayout params the parent gave, else makes new ones; setLayoutParams then
        // requests a new layout at the given size.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public FrameLayout getMultiGiftAnimContainer() {
        return giftContainer;
    }

    @Override
    public void showDetail(MultiInDetail message) {
        // A null detail leaves the last gold text in place.
        if (message != null) {
            goldView.setText(String.valueOf(message.getTotal_gold()));
        }
    }

    /**
     * Marks the tile whose guest just received a gift.
     */
    @Override
    public void showSlotAnimation(int slot) {
        // Every tile may get this call; only the one whose slot matches pulses, growing to 105% in
        // 150 ms, then back to 100% in 150 ms.
        if (slot == this.slot) {
            animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animate().scaleX(1f).scaleY(1f).setDuration(150);
                }
            });
        }
    }

    @Override
    public void showRanks(List<MultiRankDetail> list) {
        // Shows how many rank entries came, e.g. 3 entries give "3"; null or empty clears the
        // text.
        rankView.setText(list == null || list.isEmpty() ? "" : String.valueOf(list.size()));
    }

    @Override
    public int getTotal_gold() {
        return totalGold;
    }

    @Override
    public void setTotal_gold(int total_gold) {
        this.totalGold = total_gold;
    }

    /**
     * Posts a RoomUser for this tile's user so a listener can open the card; with no user, no
     * event is posted.
     */
    static final void onClickBody(MultiLinkGuestView view, View v, JoinPoint joinPoint) {
        UserModel user = view.getUser();
        if (user != null) {
            EventBus.getDefault().post(new RoomUser(user));
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        // Built once at class load: the static part describing onClick(View), reused for every
        // click's join point.
        Factory factory = new Factory("MultiLinkGuestView.java", MultiLinkGuestView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkGuestView", "android.view.View", "v", "", "void"), 0);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // Host tiles are wrapped in the host closure, all others in the guest closure.
        if (this instanceof MultiLinkHostView) {
            RoomVisitorAspect.getInstance().aroundClick(new MultiLinkHostViewClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } else {
            RoomVisitorAspect.getInstance().aroundClick(new MultiLinkGuestViewClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }
}
