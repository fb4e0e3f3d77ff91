/*
 * Runs inside AspectJ around advice: run ignores its argument and calls
 * RoomPkWindowBlueDetailView.PanelClickListener.handleClick with the listener, clicked View and
 * JoinPoint kept at state[0], state[1] and state[2].
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomPkBlueDetail1AroundClosure extends AroundClosure {
  public RoomPkBlueDetail1AroundClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    RoomPkWindowBlueDetailView.PanelClickListener.handleClick((RoomPkWindowBlueDetailView.PanelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
