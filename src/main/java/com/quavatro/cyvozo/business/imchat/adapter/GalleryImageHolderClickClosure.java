/*
 * Lets RoomVisitorAspect proceed with a gallery select click by replaying it through
 * GalleryAdapter.SelectClickListener.onClick_aroundBody0.
 */
package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GalleryImageHolderClickClosure extends AroundClosure {

    public GalleryImageHolderClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the stored state rather than the run arguments; index 0 must be the listener, 1
        // the view, 2 the join point.
        Object[] state = this.state;
        GalleryAdapter.SelectClickListener.onClick_aroundBody0((GalleryAdapter.SelectClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
