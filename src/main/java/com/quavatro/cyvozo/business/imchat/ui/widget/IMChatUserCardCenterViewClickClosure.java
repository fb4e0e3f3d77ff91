package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IMChatUserCardCenterView for the aspect. State holds the target, the view, the join
 * point.
 */
public class IMChatUserCardCenterViewClickClosure extends AroundClosure {

    public IMChatUserCardCenterViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IMChatUserCardCenterView.onClickBody((IMChatUserCardCenterView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
