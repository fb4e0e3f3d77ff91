/*
 * Adapts an AspectJ around-advice closure to the contributor header's click. run unpacks the
 * holder, view and join point saved in its state and calls handleClick with them, then returns
 * null because a click has no result.
 */
package com.quavatro.cyvozo.business.room.contributor;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
    public ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run reads the array given to the constructor, not its own parameter. The order (holder,
        // view, join point) must match the array built in the holder's onClick.
        Object[] state = this.state;
        GiftContributorHeaderViewHolder.handleClick((GiftContributorHeaderViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
