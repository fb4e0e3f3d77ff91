/*
 * Forwards clicks on the follow label of a SendGiftSelectView to that view's toggleFollow. The
 * static block builds one static join-point part when the class loads. Each onClick then makes a
 * join point, packs listener, View and join point into a SendGiftFollowClosure, and hands it to
 * RoomVisitorAspect.aroundClick.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

/**
 * Follow button handler. A click runs only through the closure handed to
 * RoomVisitorAspect.aroundClick.
 */
class SendGiftFollowClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    final SendGiftSelectView selectView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", SendGiftFollowClickListener.class);
        // Describes onClick as a method-execution join point registered under the name
        // SendGiftSelectView$1 and the SendGiftSelectView.java source, rather than under this
        // class's own name.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.multilives.widget.SendGiftSelectView$1", "android.view.View", "v", "",
                "void"), 154);
    }

    SendGiftFollowClickListener(SendGiftSelectView sendGiftSelectView) {
        this.selectView = sendGiftSelectView;
    }

    /**
     * Holds the actual click action; the View and join point are ignored, and the follow state of
     * the owning view is toggled.
     */
    static final void onClickBody(SendGiftFollowClickListener listener, View view, JoinPoint point) {
        listener.selectView.toggleFollow();
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        // The args order must match the casts in SendGiftFollowClosure.run: listener first, then
        // View, then join point.
        aspect.aroundClick(new SendGiftFollowClosure(args).linkClosureAndJoinPoint(69648));
    }
}
