/*
 * Handles the two actions of the greeting notification settings popup for the list held by a
 * SettingClickListener. The first action marks every greeting as read; the second opens the
 * greeting settings screen.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Intent;
import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetSettingActivity;
import com.quavatro.cyvozo.business.imchat.dialog.NotificationSettingPopupWindow;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreetRead;

class SettingActionListener implements NotificationSettingPopupWindow.PopupActionListener {
    final  SettingClickListener settingListener;

    SettingActionListener(SettingClickListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onFirstClick(View view) {
        Trackers.sendTrackData(new TrackMessGreetRead());
        this.settingListener.listView.markAllRead();
    }

    @Override
    public void onSecondClick(View view) {
        // Filters repeated taps through ClickUtils.isFastClick before starting
        // IMGreetSettingActivity from the list view's context.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        settingListener.listView.getContext().startActivity(new Intent(this.settingListener.listView.getContext(), IMGreetSettingActivity.class));
    }
}
