/*
 * Holds the adapter, view and join point captured in RoomUserAdapter.onClick, so AspectJ around
 * advice can run RoomUserAdapter.handleClick with them; run ignores its arguments and returns
 * null.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomUserClickClosure extends AroundClosure {
    public RoomUserClickClosure(Object[] state) {
        this.state = state;
    }

    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        RoomUserAdapter.handleClick(((RoomUserAdapter) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
