/*
 * Handles clicks on the send button of SendGiftSelectView's single-user panel. Like the follow
 * listener, it passes the click through RoomVisitorAspect as a closure over an AspectJ join point.
 * It keeps the LiveLinkModel it was built with, so a click acts on that model.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.view.View;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RemoveClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint;
    final SendGiftSelectView owner;
    final LiveLinkModel model;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", RemoveClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.link.ui.SendGiftSelectView$2",
                        "android.view.View", "v", "", "void"), 146);
    }

    RemoveClickListener(SendGiftSelectView owner, LiveLinkModel model) {
        this.owner = owner;
        this.model = model;
    }

    /**
     * Stops the owner's presenter first, then posts a RoomUser event for the held model's user
     * with the flags false and true. The model and its user must be non-null, which showSingleUser
     * checks before it builds this listener.
     */
    static final void onClickAroundBody(RemoveClickListener listener, View view, JoinPoint point) {
        listener.owner.presenter.onStop();
        EventBus.getDefault().post(new RoomUser(listener.model.user, false, true));
    }

    @Override
    public void onClick(View view) {
        // the click body runs through RoomVisitorAspect
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, view, point};
        aspect.aroundClick(new SendGiftSelectView2ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
