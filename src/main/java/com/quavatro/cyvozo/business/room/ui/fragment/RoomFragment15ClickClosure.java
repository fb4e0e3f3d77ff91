/*
 * Wraps a RoomFragment$15, the clicked View and a JoinPoint as closure state, and on run passes
 * them to RoomFragment$15.handleClickAspect, returning null.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomFragment15ClickClosure extends AroundClosure {
  public RoomFragment15ClickClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] state) {
    RoomFragment$15.handleClickAspect((RoomFragment$15) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
