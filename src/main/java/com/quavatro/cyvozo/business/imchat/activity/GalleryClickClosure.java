/*
 * Lets RoomVisitorAspect run a GalleryActivity click later: run() ignores its argument and unpacks
 * the saved activity, View and JoinPoint into handleClick.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GalleryClickClosure extends AroundClosure {

    public GalleryClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] _array = this.state;
        GalleryActivity.handleClick((GalleryActivity) _array[0], (View) _array[1], (JoinPoint) _array[2]);
        return null;
    }
}
