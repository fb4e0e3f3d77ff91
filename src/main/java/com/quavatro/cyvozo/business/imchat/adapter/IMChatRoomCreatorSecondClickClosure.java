/*
 * Lets RoomVisitorAspect proceed with a creator avatar click by replaying it through
 * IMChatListAdapter.CreatorAvatarClickListener.handleClick.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMChatRoomCreatorSecondClickClosure extends AroundClosure {

    public IMChatRoomCreatorSecondClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Relies on the state captured at construction, ordered listener, view, join point; the
        // args handed to run are not consulted.
        Object[] state = this.state;
        IMChatListAdapter.CreatorAvatarClickListener.handleClick((IMChatListAdapter.CreatorAvatarClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
