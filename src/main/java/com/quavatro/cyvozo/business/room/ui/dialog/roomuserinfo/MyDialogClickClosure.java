/*
 * Same closure shape for MyRoomUserInfoDialog: run() unpacks dialog, View and JoinPoint from state
 * positions 0 to 2 and calls handleClick, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyDialogClickClosure extends AroundClosure {
    public MyDialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] target = this.state;
        MyRoomUserInfoDialog.handleClick(((MyRoomUserInfoDialog) target[0]), ((View) target[1]), ((JoinPoint) target[2]));
        return null;
    }
}
