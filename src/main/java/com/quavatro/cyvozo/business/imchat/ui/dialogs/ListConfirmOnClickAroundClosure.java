package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IMChatListConfirmDialog for the aspect. State holds the target, the view, the join
 * point.
 */
public class ListConfirmOnClickAroundClosure extends AroundClosure {

    public ListConfirmOnClickAroundClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IMChatListConfirmDialog.handleClick((IMChatListConfirmDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
