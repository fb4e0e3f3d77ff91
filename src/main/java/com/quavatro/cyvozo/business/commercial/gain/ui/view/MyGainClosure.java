/*
 * Carries MyGainView's click state so that run can call MyGainView.handleClick with state slots 0,
 * 1 and 2 as the view, the clicked view and the join point; run ignores its argument and returns
 * null.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyGainClosure extends AroundClosure {
    public MyGainClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        MyGainView.handleClick((MyGainView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
