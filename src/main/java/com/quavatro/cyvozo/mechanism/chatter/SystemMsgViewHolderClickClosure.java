/*
 * When run, this closure replays a captured click on the system-message view holder through that
 * holder's onClickAdvice.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemMsgViewHolderClickClosure extends AroundClosure {

    public SystemMsgViewHolderClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // It reads the holder, the clicked View and the JoinPoint from state slots 0 to 2, ignores
        // args and returns null.
        Object[] state = this.state;
        ((RoomChatterViewAdapter.SystemMsgViewHolder) state[0]).onClickAdvice((View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
