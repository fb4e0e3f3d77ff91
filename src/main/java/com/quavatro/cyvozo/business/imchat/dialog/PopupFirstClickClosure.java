/*
 * Around-advice closure for FirstClickListener. run ignores its argument array and calls
 * onClick_aroundBody0 with the listener, view and join point captured in state at construction.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PopupFirstClickClosure extends AroundClosure{


    public PopupFirstClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FirstClickListener.onClick_aroundBody0((FirstClickListener) state[0], (View) state[1], (JoinPoint) state[2]);

        return null;
    }

}
