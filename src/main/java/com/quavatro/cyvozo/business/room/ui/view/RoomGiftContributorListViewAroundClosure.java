/*
 * An AspectJ around closure: run disregards the arguments it is given and forwards the stored
 * RoomGiftContributorListView, View and JoinPoint from state slots 0, 1 and 2 to
 * RoomGiftContributorListView.handleClick, then returns null.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomGiftContributorListViewAroundClosure extends AroundClosure {
	public RoomGiftContributorListViewAroundClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		RoomGiftContributorListView.handleClick((RoomGiftContributorListView) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
