package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConversionListClosure extends AroundClosure {
    public ConversionListClosure(Object[] state) {
        super(state);
    }

    /**
     * Unpacks the state in the order ConversionListView.onClick built it: target, clicked View, join point, and
     * runs the click body.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConversionListView.handleClick((ConversionListView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
