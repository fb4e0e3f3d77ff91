/*
 * Lets RoomVisitorAspect proceed with a room creator click by replaying it through
 * IMChatListAdapter.CreatorClickListener.handleClick.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMChatRoomCreatorClickClosure extends AroundClosure {

    public IMChatRoomCreatorClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Casts fail if the captured array is not ordered listener, view, join point; returns null
        // because the handler returns nothing.
        Object[] state = this.state;
        IMChatListAdapter.CreatorClickListener.handleClick((IMChatListAdapter.CreatorClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
