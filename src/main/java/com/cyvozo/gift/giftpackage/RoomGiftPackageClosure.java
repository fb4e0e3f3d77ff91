/*
 * Closure handed to the click aspect. Its run unpacks the saved state (view, clicked View, join
 * point), passes it to RoomGiftPackageView.onClickBody and returns null.
 */
package com.cyvozo.gift.giftpackage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomGiftPackageClosure extends AroundClosure {
	public RoomGiftPackageClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		RoomGiftPackageView.onClickBody((RoomGiftPackageView) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
