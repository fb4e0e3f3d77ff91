/*
 * Carries the span, the clicked view and the join point from UrlClickSpan.onClick; when the aspect
 * proceeds, run unpacks them in that order and calls openUrl.
 */
package com.quavatro.cyvozo.common.util;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UrlClickClosure extends AroundClosure {
    public UrlClickClosure(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] args) {
        TextSpanUtil.UrlClickSpan.openUrl((TextSpanUtil.UrlClickSpan) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
