/*
 * Removes the window dim when the settings popup closes, through the list view held by the
 * SettingClickListener.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.widget.PopupWindow;

class SettingDismissListener implements PopupWindow.OnDismissListener {
    final SettingClickListener settingListener;

    SettingDismissListener(SettingClickListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onDismiss() {
        settingListener.listView.hideOverlay();
    }
}
