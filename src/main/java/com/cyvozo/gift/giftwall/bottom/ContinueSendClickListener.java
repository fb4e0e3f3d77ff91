/*
 * Click listener for the continue-send button. Each click is wrapped in a join point and passed to
 * RoomVisitorAspect.aroundClick through ContinueSendClickClosure, whose run calls handleClick.
 * handleClick restarts the owning ContinueSendView's tick count and, when both a listener and a
 * gift are present, asks that listener to send the last gift again.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ContinueSendClickListener implements View.OnClickListener {

    // onClick 的 AspectJ 切点
    private static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Owning view whose package-private continueListener and continueGiftModel are read directly
     * by handleClick.
     */
    final ContinueSendView sendView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ContinueSendView.java", ContinueSendClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.giftwall.bottom.ContinueSendView$1",
                        "android.view.View", "v", "", "void"), 49);
    }

    ContinueSendClickListener(ContinueSendView giftWallBottomView) {
        this.sendView = giftWallBottomView;
    }

    // 点击逻辑本体，由切面经 ContinueSendClickClosure 调用
    static final void handleClick(ContinueSendClickListener listener, View view, JoinPoint joinPoint) {
        // The countdown restarts on every press, even when no send follows, so a running window
        // extends to a full 100 ticks again.
        listener.sendView.resetTicks();
        if (listener.sendView.continueListener != null && listener.sendView.continueGiftModel != null) {
            listener.sendView.continueListener.onContinueSend(listener.sendView.continueGiftModel);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        // Array order here must match the indexes ContinueSendClickClosure.run reads.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new ContinueSendClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
