/*
 * Carries a MultiLinkHostView click into an around advice: run ignores its argument, casts the
 * stored view, clicked View and join point in that order, and calls MultiLinkHostView.onClickBody.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MultiLinkHostViewClosure extends AroundClosure {
    public MultiLinkHostViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MultiLinkHostView.onClickBody((MultiLinkHostView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
