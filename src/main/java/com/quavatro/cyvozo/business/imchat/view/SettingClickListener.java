/*
 * Click listener for the greeting list's settings icon, whose clicks pass through
 * RoomVisitorAspect's around advice. onClick packs the listener, the clicked view and a JoinPoint
 * into an IMGreetListClickClosure and hands it to aroundClick. handleClick, reached when the
 * closure runs, shows the notification settings popup anchored at the view and dims the window.
 * The popup's action and dismiss listeners reach back to the list through listView.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.business.imchat.dialog.NotificationSettingPopupWindow;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SettingClickListener implements View.OnClickListener {
    final IMGreetListView listView;
    static {
        // Builds the static join-point part at class load. clickJoinPoint is declared further down
        // without an initializer, so this assignment is not overwritten.
        initClickJoinPoint();
    }
    SettingClickListener(IMGreetListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(SettingClickListener.clickJoinPoint, this, this, v);
        // The array order must match the casts in IMGreetListClickClosure.run: listener, view,
        // join point.
        IMGreetListClickClosure imGreetListClickClosure = new IMGreetListClickClosure(new Object[]{this, v, joinPoint});
        RoomVisitorAspect aspectOf = RoomVisitorAspect.getInstance();
        aspectOf.aroundClick(imGreetListClickClosure.linkClosureAndJoinPoint(69648));
    }
    /**
     * Static so the closure can call it with the listener passed as a parameter. The list view's
     * context must be an Activity for the popup constructor cast.
     */
    static final void handleClick(SettingClickListener clickListener, View v, JoinPoint joinPoint) {
        NotificationSettingPopupWindow notificationSettingPopupWindow = new NotificationSettingPopupWindow((Activity) clickListener.listView.getContext());
        notificationSettingPopupWindow.setListener(new SettingActionListener(clickListener));
        notificationSettingPopupWindow.setOnDismissListener(new SettingDismissListener(clickListener));
        notificationSettingPopupWindow.showAt(v);
        clickListener.listView.showOverlay();
    }
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initClickJoinPoint() {
        // Describes the intercepted onClick(View) execution that the aspect receives through the
        // join point.
        Factory factory = new Factory("IMGreetListView.java", SettingClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.view.IMGreetListView$2", "android.view.View", "v", "", "void"), 127);
    }
}
