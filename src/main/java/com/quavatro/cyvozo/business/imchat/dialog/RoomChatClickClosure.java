package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body of IMChatRoomChatDialog for the aspect. State holds the target, the view, the join
 * point.
 */
public class RoomChatClickClosure extends AroundClosure {

    public RoomChatClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] state = this.state;
        IMChatRoomChatDialog.onClick_aroundBody0((IMChatRoomChatDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
