/*
 * Carries a RoomUserInfoBaseDialog, the clicked View and a JoinPoint as AspectJ closure state;
 * run() casts them back in that order, passes them to onClickInternal and returns null.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseDialogClickClosure extends AroundClosure {
    public BaseDialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] target = this.state;
        RoomUserInfoBaseDialog.onClickInternal(((RoomUserInfoBaseDialog) target[0]), ((View) target[1]), ((JoinPoint) target[2]));
        return null;
    }
}
