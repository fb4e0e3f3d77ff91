package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IMChatGreetsListDialog for the aspect. State holds the target, the view, the join
 * point.
 */
public class GreetsListClickClosure extends AroundClosure {

    public GreetsListClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IMChatGreetsListDialog.onClick_aroundBody0((IMChatGreetsListDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
