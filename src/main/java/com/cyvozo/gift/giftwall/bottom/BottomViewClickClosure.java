/*
 * AspectJ around-closure for BottomView clicks. It unpacks the state array built in
 * BottomView.onClick and runs the real click logic in BottomView.handleClick.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomViewClickClosure extends AroundClosure {
    public BottomViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {

        // Reads the array given to the constructor instead of the run argument; the indexes 0
        // (view owner), 1 (clicked view) and 2 (join point) must match onClick's packing order.
        Object[] args = this.state;
        BottomView giftWallBottomView = (BottomView) args[0];
        View view = (View)args[1];
        BottomView.handleClick(giftWallBottomView, view, (JoinPoint) args[0x02]);

        return null;
    }
}
