/*
 * When run, this closure calls RoomPkProgressView.handleClick with the view, the clicked View and
 * the join point, taken from state[0..2]. It ignores the run arguments and returns null.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomPkProgressClosure extends AroundClosure {
    public RoomPkProgressClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RoomPkProgressView.handleClick((RoomPkProgressView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
