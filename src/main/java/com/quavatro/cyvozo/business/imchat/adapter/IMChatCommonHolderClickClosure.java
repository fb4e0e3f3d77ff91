/*
 * Lets RoomVisitorAspect proceed with a chat contact click by replaying it through
 * IMChatListAdapter.ChatContactClickListener.handleClick.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMChatCommonHolderClickClosure extends AroundClosure {

    public IMChatCommonHolderClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The casts depend on the array order set by the caller: listener, then view, then join
        // point; the run arguments go unused.
        Object[] state = this.state;
        IMChatListAdapter.ChatContactClickListener.handleClick((IMChatListAdapter.ChatContactClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
