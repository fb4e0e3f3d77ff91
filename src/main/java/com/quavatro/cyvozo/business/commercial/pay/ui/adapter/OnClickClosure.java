/*
 * Lets around advice run a card click: run ignores its own arguments and passes the stored
 * listener, view and join point to CardClickListener.selectItem.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
public OnClickClosure(Object[] state) {
super(state);
}

@Override
public Object run(Object[] ajc$args) {
Object[] state = this.state;
PayCardAdapter.CardClickListener.selectItem((PayCardAdapter.CardClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
return null;
}
}
