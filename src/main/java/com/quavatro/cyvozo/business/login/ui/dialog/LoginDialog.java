/*
 * Builds a title-less dialog, centered and sized 280 by 380 dp, with a transparent window
 * background. Its content comes from R.layout.gn, and LoginDialogActivity looks up its views
 * there. If the dialog has no window, none of this setup runs.
 */
package com.quavatro.cyvozo.business.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;


public class LoginDialog extends Dialog {

    public LoginDialog(Activity context, boolean hasDialogShown) {
        super(context);
        Window loginDialogWin = this.getWindow();
        if (loginDialogWin != null) {
            // requestFeature must be called before setContentView, or Android throws an
            // AndroidRuntimeException.
            loginDialogWin.requestFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.gn);

            WindowManager.LayoutParams params = loginDialogWin
                    .getAttributes();
            // Sizes are converted from dp to pixels: at density 2, for example, 280 dp becomes 560
            // px.
            params.width = (int) AndroidUnit.DP.toPx(280f);
            params.height = (int) AndroidUnit.DP.toPx(380.0f);
            params.gravity = Gravity.CENTER;
            loginDialogWin.setAttributes(params);

            // The transparent background removes the default dialog frame, so only the layout is
            // drawn.
            loginDialogWin.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
