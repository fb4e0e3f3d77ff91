package com.quavatro.cyvozo.business.room.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * run passes the view in state[1] to the onClick of the dialog in state[0]
 * (KickPersonDialog), ignoring args.
 */
public class KickPersonClickClosure extends AroundClosure {
    public KickPersonClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((KickPersonDialog) state[0]).onClick((View) state[1]);
        return null;
    }
}
