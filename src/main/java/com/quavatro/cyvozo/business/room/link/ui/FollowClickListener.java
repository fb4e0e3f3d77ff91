/*
 * Handles clicks on the follow button of SendGiftSelectView. onClick wraps the click in an AspectJ
 * join point and hands RoomVisitorAspect a closure over it. The listener's own work, in
 * onClickAroundBody, calls the owner's toggleFollow. The static join point part is built once in
 * the static initializer, so it exists before any click.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FollowClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickJoinPoint;

    final SendGiftSelectView owner;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SendGiftSelectView.java", FollowClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.link.ui.SendGiftSelectView$1",
                        "android.view.View", "v", "", "void"), 140);
    }

    FollowClickListener(SendGiftSelectView owner) {
        this.owner = owner;
    }

    /**
     * Receives the listener, the view and the join point in the same order as the args array built
     * in onClick. Only the listener is used.
     */
    static final void onClickAroundBody(FollowClickListener listener, View view, JoinPoint point) {
        listener.owner.toggleFollow();
    }

    @Override
    public void onClick(View v) {
        // the click body runs through RoomVisitorAspect
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        aspect.aroundClick(new SendGiftSelectView1ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
