package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChargeCloseClosure extends AroundClosure {
    public ChargeCloseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must match ChargeView.CloseClickListener.onClick: listener, view, join point. The args
        // parameter is unused.
        Object[] state = this.state;
        Object target = state[0];
        Object view = state[1];
        ChargeView.CloseClickListener.finishActivity((ChargeView.CloseClickListener) target, (View) view, (JoinPoint) state[2]);
        return null;
    }
}
