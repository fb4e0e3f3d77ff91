/*
 * Handles taps on the notification-setting popup's second button. onClick packs this listener, the
 * view and a new join point into a PopupSecondClickClosure for RoomVisitorAspect.aroundClick. When
 * that advice proceeds, onClick_aroundBody0 calls the popup's onSecondClick and then dismisses the
 * popup.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SecondClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        initJoinPoints();
    }

    final NotificationSettingPopupWindow window;

    /**
     * Runs once from the static initializer, so clickStaticPart is set before any onClick builds a
     * join point from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NotificationSettingPopupWindow.java", SecondClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.dialog.NotificationSettingPopupWindow$2", "android.view.View", "v", "", "void"), 80);
    }

    SecondClickListener(NotificationSettingPopupWindow notificationSettingPopupWindow) {
        this.window = notificationSettingPopupWindow;
    }

    /**
     * The popup's listener is optional: with none set, the tap still dismisses the popup. When one
     * is set, the callback runs first.
     */
    static final void onClick_aroundBody0(SecondClickListener thiz, View v, JoinPoint joinPoint) {
        if (thiz.window.listener != null) {
            thiz.window.listener.onSecondClick(v);
        }
        thiz.window.dismiss();
    }

    // The click body runs through the visitor aspect's around advice
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.getInstance().aroundClick(new PopupSecondClickClosure(new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }
}
