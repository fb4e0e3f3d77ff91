/*
 * Runs inside AspectJ around advice: run ignores its argument and calls
 * RoomPkWindowBlueDetailView.FollowClickListener.handleClick with the listener, clicked View and
 * JoinPoint kept at state[0], state[1] and state[2].
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomPkBlueDetail2AroundClosure extends AroundClosure {
  public RoomPkBlueDetail2AroundClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    RoomPkWindowBlueDetailView.FollowClickListener.handleClick((RoomPkWindowBlueDetailView.FollowClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
