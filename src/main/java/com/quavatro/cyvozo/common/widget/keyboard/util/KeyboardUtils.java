package com.quavatro.cyvozo.common.widget.keyboard.util;

import android.view.View;

/**
 * Closes both the bottom panel and the soft keyboard, e.g. before leaving the page.
 */
public class KeyboardUtils {

    public static void hidePanelAndKeyboard(View panel, View focusView) {
        KeyboardHelper.hideKeyboard(focusView, focusView.getContext());
        panel.setVisibility(View.GONE);
    }
}
