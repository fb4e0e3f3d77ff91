/*
 * Shows or hides the soft keyboard through the system InputMethodManager, either for a given
 * window token or for an EditText.
 */
package com.quavatro.cyvozo.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class KeyboardUtils {

    /**
     * Any exception, including a missing service, is printed and swallowed, so callers get no
     * signal that hiding failed.
     */
    public static void hideSoftInput(Activity activity, IBinder binder) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Unlike the Activity variant, this checks for a null manager but catches no exceptions;
     * hiding targets the window the EditText is attached to.
     */
    public static void hideSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Makes the field focusable and focused before asking for a forced keyboard; returns the
     * manager's result, or false if any step throws.
     */
    public static boolean showSoftInput(Context context, EditText editText) {
        boolean result = false;
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            result = inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

}
