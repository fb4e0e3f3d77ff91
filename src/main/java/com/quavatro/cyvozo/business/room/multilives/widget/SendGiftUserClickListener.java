/*
 * Handles clicks on the user label of a SendGiftSelectView, routed through RoomVisitorAspect like
 * the follow listener. Each click builds a join point, wraps listener, View and join point in a
 * SendGiftDismissClosure, and passes it to aroundClick. The link model is fixed when showLinkInfo
 * creates this listener, so a click always targets the user shown at that time.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SendGiftUserClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    final SendGiftSelectView selectView;
    final LiveLinkModel linkModel;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", SendGiftUserClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.multilives.widget.SendGiftSelectView$2", "android.view.View", "v", "",
                "void"), 160);
    }

    SendGiftUserClickListener(SendGiftSelectView sendGiftSelectView, LiveLinkModel liveLinkModel) {
        this.selectView = sendGiftSelectView;
        this.linkModel = liveLinkModel;
    }

    static final void onClickBody(SendGiftUserClickListener listener, View view, JoinPoint point) {
        // presenter is read at click time, so this throws NullPointerException if setPresenter was
        // never called. The RoomUser event goes to the default EventBus.
        listener.selectView.presenter.start();
        EventBus.getDefault().post(new RoomUser(listener.linkModel.user));
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        // The args order must match the casts in SendGiftDismissClosure.run: listener first, then
        // View, then join point.
        aspect.aroundClick(new SendGiftDismissClosure(args).linkClosureAndJoinPoint(69648));
    }
}
