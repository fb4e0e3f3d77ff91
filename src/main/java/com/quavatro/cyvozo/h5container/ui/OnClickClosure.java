/*
 * AspectJ around-closure whose run method unpacks the dialog, clicked view and join point saved by
 * InKeH5Dialog.onClick and passes them to handleClick.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        InKeH5Dialog.handleClick((InKeH5Dialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
