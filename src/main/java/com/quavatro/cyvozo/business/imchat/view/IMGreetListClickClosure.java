/*
 * Carries the state built in SettingClickListener.onClick through RoomVisitorAspect's around
 * advice, and runs SettingClickListener.handleClick if the advice proceeds.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMGreetListClickClosure extends AroundClosure {
    public IMGreetListClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Ignores its argument and uses the array stored at construction, in the order listener,
     * clicked View, JoinPoint. It always returns null.
     */
    @Override
    public Object run(Object[] _state) {
        Object[] _ajc_state = this.state;
        SettingClickListener.handleClick((SettingClickListener) _ajc_state[0], (View) _ajc_state[1], (JoinPoint) _ajc_state[2]);
        return null;
    }

}
