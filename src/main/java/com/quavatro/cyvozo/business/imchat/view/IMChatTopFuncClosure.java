/*
 * Carries the state for an AspectJ around advice on an IMChatTopFuncView click and, when the
 * advice proceeds, runs the wrapped click handling.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMChatTopFuncClosure extends AroundClosure {
    public IMChatTopFuncClosure(Object[] state) {
        super(state);
    }

    /**
     * Ignores its argument and uses the array stored at construction, in the order view, clicked
     * View, JoinPoint. It always returns null.
     */
    @Override
    public Object run(Object[] _state) {
        Object[] _ajc_state = this.state;
        IMChatTopFuncView.handleClick((IMChatTopFuncView) _ajc_state[0], (View) _ajc_state[1], (JoinPoint) _ajc_state[2]);
        return null;
    }

}
