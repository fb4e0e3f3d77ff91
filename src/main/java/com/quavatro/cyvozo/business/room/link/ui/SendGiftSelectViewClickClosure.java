package com.quavatro.cyvozo.business.room.link.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the target, the clicked View and the JoinPoint, in that order. run passes them to
 * onClickAroundBody and returns null.
 */
public class SendGiftSelectViewClickClosure extends AroundClosure {
    public SendGiftSelectViewClickClosure(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] state) {
        Object[] objs = this.state;
        SendGiftSelectView.onClickAroundBody((SendGiftSelectView) objs[0], (View) objs[1], (JoinPoint) objs[2]);
        return null;
    }
}
