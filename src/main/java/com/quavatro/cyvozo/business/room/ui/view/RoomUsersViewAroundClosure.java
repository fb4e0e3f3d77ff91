/*
 * An AspectJ around closure whose run ignores its arguments and calls RoomUsersView.handleClick
 * with the RoomUsersView, View and JoinPoint held in state slots 0 to 2, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomUsersViewAroundClosure extends AroundClosure {
	public RoomUsersViewAroundClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		RoomUsersView.handleClick((RoomUsersView) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
