/*
 * Around closure for an AspectJ around advice: run ignores its arguments and replays the stored
 * click by calling onClick on the AnchorView in state[0] with the View in state[1].
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnchorViewClickClosure extends AroundClosure {

    public AnchorViewClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ((AnchorView) state[0]).onClick((View) state[1]);
        return null;
    }
}
