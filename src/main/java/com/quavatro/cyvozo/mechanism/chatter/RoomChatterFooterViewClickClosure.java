/*
 * When run, this closure replays a captured click on a RoomChatterFooterView through that class's
 * static onClickAdvice.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomChatterFooterViewClickClosure extends AroundClosure {

    public RoomChatterFooterViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The static advice takes the footer view from slot 0 as its first argument and the View
        // and JoinPoint from slots 1 and 2. Args is ignored.
        RoomChatterFooterView.onClickAdvice((RoomChatterFooterView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
