/*
 * Wraps a RoomBaseFragment, the clicked View and a JoinPoint as AspectJ closure state, and on run
 * passes them to RoomBaseFragment.handleClickAspect, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomBaseClickClosure extends AroundClosure {
  public RoomBaseClickClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] state) {
    RoomBaseFragment.handleClickAspect((RoomBaseFragment) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
