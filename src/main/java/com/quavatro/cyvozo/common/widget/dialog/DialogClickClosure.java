/*
 * Wraps a captured alert dialog, clicked view and join point so an around advice can resume the
 * click through InkeAlertDialog.onClickAdvice.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialogClickClosure extends AroundClosure {
    public DialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state2) {
        // The values come from the array captured at construction; the array passed to run is
        // ignored, and the result is always null.
        Object state[] = this.state;
        InkeAlertDialog.onClickAdvice((InkeAlertDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
