/*
 * AspectJ around-closure for continue-send clicks. It unpacks the state array built in
 * ContinueSendClickListener.onClick and forwards it to that class's static handleClick.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContinueSendClickClosure extends AroundClosure {
    public ContinueSendClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {

        // Uses the constructor's state, not the run parameter; index 0 is the listener, 1 the
        // clicked view, 2 the join point.
        Object[] args = this.state;
        ContinueSendClickListener continueSendClickListener = (ContinueSendClickListener) args[0];
        View view = (View)args[1];
        ContinueSendClickListener.handleClick(continueSendClickListener, view, (JoinPoint) args[0x02]);

        return null;
    }
}
