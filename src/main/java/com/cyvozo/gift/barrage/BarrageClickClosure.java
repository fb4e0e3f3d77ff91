/*
 * An AspectJ around-closure for BarrageView clicks. Its state array holds the BarrageView, the
 * clicked View and the JoinPoint, and run passes them to BarrageView.onAvatarClick.
 */
package com.cyvozo.gift.barrage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BarrageClickClosure extends AroundClosure {
    public BarrageClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BarrageView.onAvatarClick((BarrageView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
