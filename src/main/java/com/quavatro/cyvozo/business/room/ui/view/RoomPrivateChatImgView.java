/*
 * Private-chat entry icon with an unread-count badge. initView attaches the badge to its container
 * and reads the current count from IMChatManager, and while attached the view stays on the default
 * EventBus so type-1 ChatEvent2 events refresh it. Clicks are not handled directly: onClick packs
 * the view, the clicked view and a join point into a closure for RoomVisitorAspect.aroundClick.
 * onClickAdvice and openPrivateChat hold the real click work, which sends a tracking event tagged
 * with the from value and opens the contacts dialog.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.business.imchat.manager.IMChatManager;
import com.quavatro.cyvozo.business.imchat.view.badgeview.IMChatBadgeView;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;

import de.greenrobot.event.EventBus;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RoomPrivateChatImgView extends CustomBaseViewRelative implements View.OnClickListener{

    /**
     * Built once in the static initializer, so every instance shares the same join-point metadata.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private FrameLayout badgeContainer;
    private IMChatBadgeView unreadBadgeView;
    public ImageView chatIconView;
    /**
     * Empty until setFrom is called; the value becomes both the tracking entry field and the
     * dialog's source.
     */
    private String from = "";

    static {
        initJoinPoints();
    }

    // Builds the AspectJ join point metadata for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("RoomPrivateChatImgView.java", RoomPrivateChatImgView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.view.RoomPrivateChatImgView",
                        "android.view.View", "v", "", "void"), 109);
    }

    public RoomPrivateChatImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fc;
    }

    @Override
    protected void initView() {
        badgeContainer = (FrameLayout) findViewById(R.id.zi);
        chatIconView = (ImageView) findViewById(R.id.zj);
        chatIconView.setOnClickListener(this);
        unreadBadgeView = new IMChatBadgeView(getContext());
        unreadBadgeView.setTargetView(badgeContainer);
        // Reads the count synchronously so the badge is correct before any chat event arrives.
        refreshUnreadCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void refreshUnreadCount() {
        setUnReadCount(IMChatManager.getInstance().getUnreadCount());
    }

    private void setUnReadCount(int count) {
        unreadBadgeView.setCount(count);
    }

    public void onEventMainThread(ChatEvent2 event) {
        if (event == null ) return;
        switch (event.type) {
            // Only type 1 triggers a refresh; every other type is ignored.
            case 1:
                refreshUnreadCount();
                break;
        }
    }

    // Click handling that runs through the visitor aspect
    static final void onClickAdvice(RoomPrivateChatImgView view, View v, JoinPoint joinPoint) {
        // Only the chat icon's id opens the chat; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.zj:
                view.openPrivateChat(v);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The closure carries this view, the clicked view and the join point; whether the click
        // proceeds is decided inside aroundClick.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] closureArgs = {this, v, joinPoint};
        aspect.aroundClick(new RoomPrivateChatImgViewAroundClosure(closureArgs).linkClosureAndJoinPoint(69648));
    }

    private void openPrivateChat(View v) {
        // A click that ClickUtils counts as too fast for this view within 500 ms is dropped with
        // no tracking and no dialog.
        if (!ClickUtils.isFastClick(500, v)) {
            TrackMessEnter trackMessEnter = new TrackMessEnter();
            trackMessEnter.enter = this.from;
            trackMessEnter.obj_uid = "";
            Trackers.sendTrackData(trackMessEnter);
            // The view's context must be an Activity, otherwise this cast throws a
            // ClassCastException.
            DMGT.showIMChatContactsDialog((Activity) getContext(), from);
        }
    }
}
