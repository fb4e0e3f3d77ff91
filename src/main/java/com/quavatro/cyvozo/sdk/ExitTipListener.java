/*
 * Callback through which BackPressHandler shows the first-press exit tip.
 */
package com.quavatro.cyvozo.sdk;

/**
 * 返回提示监听，当点击返回按钮需要显示提示时通知
 */

public interface ExitTipListener {
    void showExitTip();
}
