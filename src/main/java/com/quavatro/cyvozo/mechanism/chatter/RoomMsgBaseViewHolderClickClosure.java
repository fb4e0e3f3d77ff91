/*
 * When run, this closure replays a captured click on a RoomMsgBaseViewHolder through that class's
 * static onClickAdvice.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomMsgBaseViewHolderClickClosure extends AroundClosure {

    public RoomMsgBaseViewHolderClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The static advice takes the holder from slot 0 as its first argument and the View and
        // JoinPoint from slots 1 and 2. Args is ignored.
        RoomMsgBaseViewHolder.onClickAdvice((RoomMsgBaseViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
