/*
 * Same closure pattern for RoomActivity: run ignores its args, forwards the activity, view and
 * join point from state slots 0, 1 and 2 to RoomActivity.handleClick, and returns null.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomActivityClosure extends AroundClosure {
    public RoomActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;

        RoomActivity.handleClick((RoomActivity) state[0], (View) state[1], (JoinPoint) state[2]);

        return null;
    }
}
