/*
 * Holds the target view, a View argument and an AspectJ join point in its state array, and replays
 * them on ContinueGiftView.aroundBody when run is called.
 */
package com.cyvozo.gift.continuegift;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContinueGiftViewClosure extends AroundClosure {
    public ContinueGiftViewClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] params) {
        Object[] paramList = this.state;
        // The params argument is ignored; the state order is fixed as target, view, join point.
        ContinueGiftView.aroundBody((ContinueGiftView) paramList[0], (View) paramList[1], (JoinPoint) paramList[2]);
        return null;
    }
}
