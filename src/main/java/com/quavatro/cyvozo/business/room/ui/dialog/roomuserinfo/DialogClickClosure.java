/*
 * AspectJ closure for RoomUserInfoDialog clicks: state holds the dialog, the View and the
 * JoinPoint in that order, and run() hands them to dispatchOnClick, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialogClickClosure extends AroundClosure {
    public DialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] target = this.state;
        RoomUserInfoDialog.dispatchOnClick(((RoomUserInfoDialog) target[0]), ((View) target[1]), ((JoinPoint) target[2]));
        return null;
    }
}
