/*
 * Carries a follow-label click into an around advice: run ignores its argument, casts the stored
 * listener, clicked View and join point in that order, and calls
 * SendGiftFollowClickListener.onClickBody.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendGiftFollowClosure extends AroundClosure {
    public SendGiftFollowClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SendGiftFollowClickListener.onClickBody((SendGiftFollowClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
