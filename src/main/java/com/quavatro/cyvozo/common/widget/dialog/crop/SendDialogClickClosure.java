package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure for StringDataForSendDialog.onClick: state holds the dialog, the clicked view
 * and the join point, in that order.
 */
public class SendDialogClickClosure extends AroundClosure {
    public SendDialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        StringDataForSendDialog.handleButtonClick((StringDataForSendDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
