/*
 * Wraps a UrlShareView click as an AspectJ around closure, so that proceeding runs
 * UrlShareView.onClickBody with the view, the clicked View and the join point.
 */
package com.quavatro.cyvozo.webkit.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UrlShareViewClickClosure extends AroundClosure {
    public UrlShareViewClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Uses the array passed to the constructor, not run's args, in the order share view,
        // clicked View, join point.
        UrlShareView.onClickBody((UrlShareView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
