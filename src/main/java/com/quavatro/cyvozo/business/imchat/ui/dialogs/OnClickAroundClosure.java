/*
 * Closure given to the click aspect. When the aspect runs it, it unpacks the listener, view and
 * join point from its state array and calls ShowImageClickListener.handleClick.
 */
package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickAroundClosure extends AroundClosure {
    public OnClickAroundClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        ShowImageClickListener.handleClick((ShowImageClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
