/*
 * AspectJ around-closure whose run ignores its args and calls InKeWebActivity.onClick_aroundBody0
 * with the activity, View and JoinPoint held in state slots 0, 1 and 2, returning null.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickAroundClosure extends AroundClosure {

    public OnClickAroundClosure(Object[] state) { super(state); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        InKeWebActivity.onClick_aroundBody0(
                (InKeWebActivity) state[0],
                (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }

}
