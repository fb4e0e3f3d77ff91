package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Weixin tile listener. The click passes through RoomVisitorAspect first.
 */
class ChargeView$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint;

    final ChargeView chargeView;

    static {
        initJoinPoints();
    }

    ChargeView$3(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    /**
     * Code 2 means weixin in ChargeView.setPayChannel.
     */
    static final void selectWeixin(ChargeView$3 listener, View v, JoinPoint joinPoint) {
        listener.chargeView.setPayChannel(2);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new ChargeWeixinClosure(state).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ChargeView.java", ChargeView$3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$3", "android.view.View", "v", "", "void"), 187);
    }
}
