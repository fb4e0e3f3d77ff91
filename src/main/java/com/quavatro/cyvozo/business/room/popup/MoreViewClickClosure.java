/*
 * Carries a MoreView cancel click into RoomVisitorAspect.aroundClick and replays it into
 * MoreView.handleClick when run.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoreViewClickClosure extends AroundClosure {
    public MoreViewClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Reads the view, clicked View and JoinPoint from state slots 0 to 2, as MoreView.onClick
     * packs them; args is unused.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        JoinPoint joinPoint = (JoinPoint) state[2];
        MoreView.handleClick((MoreView) state[0], (View) state[1], joinPoint);

        return null;
    }
}
