package com.quavatro.cyvozo.business.imchat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of GreetSettingFragment for the aspect. State holds the target, the view, the join
 * point.
 */
public class GreetSettingClickClosure extends AroundClosure {

    public GreetSettingClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        GreetSettingFragment.onClickAdvice((GreetSettingFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
