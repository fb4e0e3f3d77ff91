package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PayCardAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPointcut;
    final PayCardAdapter adapter;
    final int position;

    PayCardAdapter$1(PayCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void initPointcut() {
        Factory factory = new Factory("PayCardAdapter.java", PayCardAdapter$1.class);
        // The signature describes onClick, so the aspect sees the call as an execution of that
        // method.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardAdapter$1", "android.view.View", "v", "", "void"), 56);
    }

    /**
     * Marks this row selected and redraws every row. Rebinding the row then reports the new choice
     * through the listener.
     */
    static final void selectItem(PayCardAdapter$1 payCardAdapter$1, View v, JoinPoint joinPoint) {
        payCardAdapter$1.adapter.selectedIndex = payCardAdapter$1.position;
        payCardAdapter$1.adapter.notifyDataSetChanged();
    }

    static {
        initPointcut();
    }

    @Override
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(clickPointcut, this, this, v);
        // The click body runs inside the visitor aspect's around advice
        RoomVisitorAspect.getInstance().aroundClick(new OnClickClosure(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}
