/*
 * Lets RoomVisitorAspect run an IMGreetSettingActivity click later: run() ignores its argument and
 * unpacks the saved activity, View and JoinPoint into handleClick.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GreetSettingClickClosure extends AroundClosure {

    public GreetSettingClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Object[] _array = this.state;
        IMGreetSettingActivity.handleClick((IMGreetSettingActivity) _array[0], (View) _array[1], (JoinPoint) _array[2]);
        return null;
    }
}
