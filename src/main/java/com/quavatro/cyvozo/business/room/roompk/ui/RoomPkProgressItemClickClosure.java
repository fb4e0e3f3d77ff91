package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that unpacks state[0..2] as listener, clicked view and join point and calls
 * RoomPkProgressView.IntroduceClickListener.handleClick.
 */
public class RoomPkProgressItemClickClosure extends AroundClosure {
    public RoomPkProgressItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must match the array built by the caller. The args parameter is not
        // used.
        Object[] state = this.state;
        RoomPkProgressView.IntroduceClickListener.handleClick((RoomPkProgressView.IntroduceClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
