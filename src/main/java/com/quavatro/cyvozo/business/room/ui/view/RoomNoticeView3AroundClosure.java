/*
 * An AspectJ around closure: run ignores its arguments and calls
 * RoomNoticeView.NoticeClickListener.handleClick with the captured listener, View and JoinPoint
 * from state slots 0 to 2, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomNoticeView3AroundClosure extends AroundClosure {
	public RoomNoticeView3AroundClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		RoomNoticeView.NoticeClickListener.handleClick((RoomNoticeView.NoticeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
