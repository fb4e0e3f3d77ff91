/*
 * Around-advice closure for SecondClickListener. run ignores its argument array and calls
 * onClick_aroundBody0 with the listener, view and join point stored in state, in that order.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PopupSecondClickClosure extends AroundClosure{


    public PopupSecondClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SecondClickListener.onClick_aroundBody0((SecondClickListener) state[0], (View) state[1], (JoinPoint) state[2]);

        return null;
    }
}
