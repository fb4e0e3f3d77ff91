package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChargeAlipayClosure extends AroundClosure {
    public ChargeAlipayClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks the state in the order ChargeView.AlipayClickListener.onClick built it: target, clicked View, join point, and
     * runs the click body.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChargeView.AlipayClickListener.selectAlipay((ChargeView.AlipayClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
