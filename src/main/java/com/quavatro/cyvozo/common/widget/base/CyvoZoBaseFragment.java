/*
 * Fragment base with two helpers: hiding the soft keyboard for a given window token, and padding a
 * view below the status bar.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

public abstract class CyvoZoBaseFragment extends Fragment {

    /**
     * 强制隐藏软键盘
     */
    public void hideKeyboard(Activity context, IBinder windowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard whichever way it was shown; context must not be null.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }
    
    protected void applyStatusBarPadding(View targetView) {
        // Same rule as the activity's immerse height: no padding on model MP1503, a null view or
        // below KitKat.
        if(!"MP1503".equals(Build.MODEL)){
            if (targetView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                targetView.setPadding(0, StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext()), 0, 0);
            }
        }
    }
}
