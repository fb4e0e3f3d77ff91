/*
 * Wraps a RoomFragment, the clicked View and a JoinPoint as closure state, and on run passes them
 * to RoomFragment.handleClickAspect, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomFragmentClickClosure extends AroundClosure {
  public RoomFragmentClickClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] state) {
    RoomFragment.handleClickAspect((RoomFragment) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
