/*
 * Closure handed to the click aspect; its run passes the dialog, clicked view and join point
 * stored in state to RoomTipsDialog.handleViewClick, ignoring args.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomTipsClickClosure extends AroundClosure {
    public RoomTipsClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RoomTipsDialog.handleViewClick((RoomTipsDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
