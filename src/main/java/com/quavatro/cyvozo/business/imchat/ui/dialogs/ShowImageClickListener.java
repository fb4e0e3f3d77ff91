/*
 * Click listener for the dialog's operation button. Each click goes through
 * RoomVisitorAspect.aroundClick instead of acting directly. A static join-point description is
 * built once, at class load. If the aspect runs the closure, handleClick opens the menu for the
 * pager's current message.
 */
package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShowImageClickListener implements View.OnClickListener {

  private static JoinPoint.StaticPart clickJoinPoint;
  final IMScanImageDialog dialog;

  static { initJoinPoint(); }

  private static void initJoinPoint() {
    Factory factory = new Factory("IMScanImageDialog.java", ShowImageClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog$1", "android.view.View", "v", "", "void"), 109);
  }

  ShowImageClickListener(IMScanImageDialog dialog) {
    this.dialog = dialog;
  }

  static final void handleClick(ShowImageClickListener o, View view, JoinPoint point) {
    // The current pager index is looked up in the adapter's list, which is the same filtered list
    // the pages were built from.
    o.dialog.showOperationDialog(o.dialog.pagerAdapter.getEntities().get(o.dialog.viewPager.getCurrentItem()));
  }

  @Override
  public void onClick(View view) {
    JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
    RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
    // The order here must match the indexes OnClickAroundClosure.run reads: listener, view, join
    // point.
    Object[] os = new Object[] {this, view, point};
    aspect.aroundClick(new OnClickAroundClosure(os).linkClosureAndJoinPoint(69648));
  }
}
