/*
 * Handles taps on the notification-setting popup's first button. onClick packs this listener, the
 * view and a new join point into a PopupFirstClickClosure and hands it to
 * RoomVisitorAspect.aroundClick. When that advice proceeds, onClick_aroundBody0 calls the popup's
 * onFirstClick and then dismisses the popup.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FirstClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart;
    final NotificationSettingPopupWindow window;

    static {
        initJoinPoints();
    }

    /**
     * Runs once from the static initializer, so clickStaticPart is set before any onClick builds a
     * join point from it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NotificationSettingPopupWindow.java", FirstClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.dialog.NotificationSettingPopupWindow$1", "android.view.View", "v", "", "void"), 70);
    }

    FirstClickListener(NotificationSettingPopupWindow notificationSettingPopupWindow) {
        this.window = notificationSettingPopupWindow;
    }

    /**
     * The popup's listener is optional: with none set, the tap still dismisses the popup. When one
     * is set, the callback runs before dismiss.
     */
    static final void onClick_aroundBody0(FirstClickListener thiz, View v, JoinPoint joinPoint) {
        if (thiz.window.listener != null) {
            thiz.window.listener.onFirstClick(v);
        }
        thiz.window.dismiss();
    }

    // The click body runs through the visitor aspect's around advice
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.getInstance().aroundClick(new PopupFirstClickClosure(new Object[]{this, v, Factory.makeJP(clickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }
}
