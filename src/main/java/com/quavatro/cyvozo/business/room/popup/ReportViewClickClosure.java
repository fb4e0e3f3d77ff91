/*
 * Carries a ReportView cancel click into RoomVisitorAspect.aroundClick and replays it into
 * ReportView.handleClick when run.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReportViewClickClosure extends AroundClosure {
    public ReportViewClickClosure(Object[] state) {
        super(state);
    }

    /**
     * Reads the view, clicked View and JoinPoint from state slots 0 to 2, as ReportView.onClick
     * packs them; args is unused.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        JoinPoint joinPoint = (JoinPoint) state[2];
        ReportView.handleClick((ReportView) state[0], (View) state[1], joinPoint);

        return null;
    }
}
