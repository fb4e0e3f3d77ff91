/*
 * Closure handed to the click aspect. Its run unpacks the saved state (view, clicked View, join
 * point), passes it to SpineGiftHintView.onClickBody and returns null.
 */
package com.cyvozo.gift.fullscreen.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SpineGiftHintClosure extends AroundClosure {
	public SpineGiftHintClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SpineGiftHintView.onClickBody((SpineGiftHintView) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
