package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChargePayClickClosure extends AroundClosure {
    public ChargePayClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks the state in the order ChargeView.onClick built it: target, clicked View, join point, and
     * runs the click body.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChargeView.handlePayClick((ChargeView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
