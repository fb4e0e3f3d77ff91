/*
 * Carries a row click's arguments for RoomVisitorAspect.aroundClick: run ignores its own parameter
 * and passes the saved listener, view and join point, in that order, to notifyItemLiked.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LikedClickClosure extends AroundClosure {


    public LikedClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LikedAllControlLayout.LikedItemClickListener.notifyItemLiked((LikedAllControlLayout.LikedItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
