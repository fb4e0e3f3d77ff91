package com.quavatro.cyvozo.business.room.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * run passes state[0] dialog, state[1] view and state[2] join point to
 * KickPersonDialog.handleClick, ignoring args.
 */
public class KickPersonClickClosure extends AroundClosure {
    public KickPersonClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KickPersonDialog.handleClick((KickPersonDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
