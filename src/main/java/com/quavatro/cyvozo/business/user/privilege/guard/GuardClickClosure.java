/*
 * Holds a dialog, the clicked view and a join point in its state array; run unpacks those three
 * slots in that order, calls GuardWebDialog.onClickInternal and returns null.
 */
package com.quavatro.cyvozo.business.user.privilege.guard;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * GuardWebDialog 点击事件的环绕闭包, 见[RoomVisitorAspect]
 *
 */

public class GuardClickClosure extends AroundClosure {
    public GuardClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuardWebDialog.onClickInternal((GuardWebDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
