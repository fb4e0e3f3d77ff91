/*
 * Detects the soft keyboard by comparing the root view's height with the bottom of the window's
 * visible frame on every global layout pass, and keeps the bottom panel in step. attach installs
 * one listener on the root's view tree and returns it so the caller can remove it later. The
 * listener's only state is whether the keyboard was last seen shown. showKeyboard and hideKeyboard
 * wrap the focus and input-method calls.
 */
package com.quavatro.cyvozo.common.widget.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchRootLinearLayout;

/**
 * Joins a page's bottom panel to the soft keyboard: the keyboard is detected from the window's
 * visible frame, its height is handed to the panel, and when the keyboard opens the panel closes.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardToggled(boolean shown);
    }

    /** A bottom inset below this many dp is a navigation bar, not a keyboard. */
    private static final int MIN_KEYBOARD_DP = 100;

    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity,
                                                                 final KPSwitchRootLinearLayout root,
                                                                 final KPSwitchPanelLinearLayout panel,
                                                                 final KeyboardListener listener) {
        // At density 3 the 100 dp floor becomes 300 px.
        final int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MIN_KEYBOARD_DP,
                activity.getResources().getDisplayMetrics());
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // For example, a root 2000 px high with a visible frame ending at 1200 gives 800,
                // above the floor, so the keyboard counts as shown; a 150 px navigation bar does
                // not.
                int keyboardHeight = root.getRootView().getHeight() - frame.bottom;
                boolean nowShown = keyboardHeight > minHeight;
                if (nowShown) {
                    // Refreshed on every pass while shown, not just on a change, so the panel
                    // follows a keyboard that changes height.
                    panel.refreshHeight(keyboardHeight);
                }
                // The listener is told only on transitions, not on every layout pass.
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                if (nowShown) {
                    // The panel is hidden only when the keyboard opens; on closing, its visibility
                    // is left to the caller.
                    panel.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onKeyboardToggled(nowShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void showKeyboard(View view, Context context) {
        // Focus comes first so the input method has a focused view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Focus is cleared only after the hide request, which needs the view's window token.
        view.clearFocus();
    }
}
