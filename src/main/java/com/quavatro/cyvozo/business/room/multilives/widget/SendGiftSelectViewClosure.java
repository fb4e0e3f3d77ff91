/*
 * Carries a click on SendGiftSelectView into an around advice: run ignores its argument, casts the
 * stored view, clicked View and join point in that order, and calls the view's empty onClickBody.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendGiftSelectViewClosure extends AroundClosure {
    public SendGiftSelectViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SendGiftSelectView.onClickBody((SendGiftSelectView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
