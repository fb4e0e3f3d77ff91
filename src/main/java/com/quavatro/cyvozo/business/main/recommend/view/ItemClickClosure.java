/*
 * Carries RecBannerView.onItemClick's arguments for VisitorAspect: state holds the banner, clicked
 * view, boxed position and join point, and run unboxes them and calls handleItemClick, returning
 * null.
 */
package com.quavatro.cyvozo.business.main.recommend.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemClickClosure extends AroundClosure {
  public ItemClickClosure(Object[] args) {
    super(args);
  }

  @Override public Object run(Object[] args) {
    Object[] state = this.state;
    RecBannerView.handleItemClick((RecBannerView) state[0], (View) state[1],
        Conversions.intValue(state[2]), (JoinPoint) state[3]);
    return null;
  }
}
