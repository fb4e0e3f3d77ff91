package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IssueAdapter.DeleteClickListener for the aspect. State holds the target, the view, the join
 * point.
 */
public class MediaHolderClickClosure extends AroundClosure {

    public MediaHolderClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IssueAdapter.DeleteClickListener.handleClick((IssueAdapter.DeleteClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
