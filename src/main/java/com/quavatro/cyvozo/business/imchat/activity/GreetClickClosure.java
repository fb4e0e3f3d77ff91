package com.quavatro.cyvozo.business.imchat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IMGreetActivity for the aspect. State holds the target, the view, the join
 * point.
 */
public class GreetClickClosure extends AroundClosure {

    public GreetClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IMGreetActivity.handleClick((IMGreetActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
