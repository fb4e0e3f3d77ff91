package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Close button listener. The click goes through RoomVisitorAspect and ChargeCloseClosure before
 * finishActivity runs.
 */
class ChargeView$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint;

    final ChargeView chargeView;

    static {
        initJoinPoints();
    }

    ChargeView$1(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    /**
     * Finishes the hosting activity, which requires an CyvoZoBaseActivity context. Any failure,
     * including a failed cast, is printed and the page stays open.
     */
    static final void finishActivity(ChargeView$1 listener, View v, JoinPoint joinPoint) {
        try {
            ((CyvoZoBaseActivity) listener.chargeView.getContext()).finish();
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new ChargeCloseClosure(state).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ChargeView.java", ChargeView$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$1", "android.view.View", "v", "", "void"), 118);
    }
}
