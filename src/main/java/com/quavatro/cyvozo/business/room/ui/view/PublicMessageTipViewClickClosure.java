/*
 * Around closure for an AspectJ around advice: run ignores its arguments and passes the stored
 * view, clicked View and JoinPoint from state to PublicMessageTipView.handleClick, then returns
 * null.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PublicMessageTipViewClickClosure extends AroundClosure {

    public PublicMessageTipViewClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        PublicMessageTipView.handleClick((PublicMessageTipView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
