/*
 * AspectJ closure that resumes a CommonShowActivity click: run ignores its args and calls
 * onViewClicked with the activity, view and join point from state slots 0, 1 and 2.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommonShowActivityClosure extends AroundClosure {
    public CommonShowActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;

        CommonShowActivity.onViewClicked((CommonShowActivity) state[0], (View) state[1], (JoinPoint) state[2]);

        return null;
    }
}
