/*
 * Holds the view, the clicked View and the join point, in that order, in its state so the
 * around-click advice can replay the click through ToCRedPacketView.handleClick.
 */
package com.quavatro.cyvozo.business.commercial.room.toc.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToCRedPacketView.handleClick((ToCRedPacketView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
