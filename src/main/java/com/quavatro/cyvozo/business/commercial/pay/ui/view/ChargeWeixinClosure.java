package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChargeWeixinClosure extends AroundClosure {
    public ChargeWeixinClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks the state in the order ChargeView.WeixinClickListener.onClick built it: target, clicked View, join point, and
     * runs the click body.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChargeView.WeixinClickListener.selectWeixin((ChargeView.WeixinClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
