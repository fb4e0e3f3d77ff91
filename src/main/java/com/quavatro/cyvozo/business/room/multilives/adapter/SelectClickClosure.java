/*
 * Glue closure whose run hands the adapter, clicked view and join point, stored in that order in
 * state, to SendGiftSelectAdapter.handleItemClick.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectClickClosure extends AroundClosure {
    public SelectClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SendGiftSelectAdapter.handleItemClick((SendGiftSelectAdapter) state[0], (View) state[1], (JoinPoint) state[2]);
        // Click handling produces no value, so null is returned.
        return null;
    }
}
