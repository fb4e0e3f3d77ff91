package com.quavatro.cyvozo.business.room.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * run passes state[0] dialog, state[1] view and state[2] join point to
 * BottomItemSheetDialog.handleClick, ignoring args.
 */
public class BottomItemSheetClickClosure extends AroundClosure {
    public BottomItemSheetClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        BottomItemSheetDialog.handleClick((BottomItemSheetDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
