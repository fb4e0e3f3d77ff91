/*
 * Around closure for an AspectJ around advice: run ignores its arguments and passes the stored
 * instance, clicked View and JoinPoint from state to LiveFinishUserView$1.handleClick, then
 * returns null.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveFinishUserInnerClickClosure extends AroundClosure {

    public LiveFinishUserInnerClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        LiveFinishUserView$1.handleClick((LiveFinishUserView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
