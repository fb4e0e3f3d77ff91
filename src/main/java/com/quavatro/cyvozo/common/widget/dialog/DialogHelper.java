/*
 * Static helpers that build a dialog or anchored popup, configure it from the arguments and show
 * it in one call. Callers never keep a reference except for the popup helpers and
 * showTwoButtonDialogNoTitle, which return what they built. The alert, one-button and two-button
 * helpers return early on a null context, and they catch and print any exception thrown while
 * showing, so a failed show does not reach the caller. The crop, send and input helpers have
 * neither guard, so a null context or a failing show propagates to the caller.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.ActivityPopup;
import com.quavatro.cyvozo.common.widget.dialog.crop.CropUriDataDialog;
import com.quavatro.cyvozo.common.widget.dialog.crop.StringDataForSendDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class DialogHelper {

    /**
     * leftBtnTxt becomes the positive text and rightBtnTxt the negative text; the icon is always
     * hidden and touchCancel alone decides whether a touch outside cancels.
     */
    public static void showAlertDialog(Context ctx, String title, String message,
                                       boolean touchCancel, String leftBtnTxt, String rightBtnTxt,
                                       InkeAlertDialog.OnBtnClickListener onClick) {
        // A null context shows nothing and raises nothing, so callers need no check of their own.
        if (ctx == null) {
            return;
        }

        InkeAlertDialog dialog = new InkeAlertDialog(ctx);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setPositiveText(leftBtnTxt);
        dialog.setNegativeText(rightBtnTxt);
        dialog.setOnBtnClickListener(onClick);
        dialog.setIconVisible(false);
        dialog.setCanceledOnTouchOutside(touchCancel);
        // Dialog.show can throw when the window it attaches to is gone, for example after the
        // Activity has finished; the exception is only printed and the method returns normally.
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same as showAlertDialog with touchCancel fixed to true, so a touch outside the dialog
     * cancels it.
     */
    public static void showAlertDialogDefault(Context ctx, String title, String message, String leftBtnTxt,
                                              String rightBtnTxt, InkeAlertDialog.OnBtnClickListener onClick) {
        showAlertDialog(ctx, title, message, true, leftBtnTxt, rightBtnTxt, onClick);
    }

    /**
     * show and showMessage both just delegate to showOneButtonDialog, so the two behave
     * identically.
     */
    public static void show(Context context, String message) {
        showOneButtonDialog(context, message);
    }

    public static void showMessage(Context context, String message) {
        showOneButtonDialog(context, message);
    }

    /** A tip from the given layout above the anchor, on the given background, until touched outside or dismissed. */
    public static ActivityPopup showTip(Activity activity, int layoutRes, View anchor, String content,
                                        boolean touchable, int backResId) {
        // The popup is returned even when show below throws, so the caller still holds something
        // it can dismiss.
        ActivityPopup popup = ActivityPopup.create(activity, 0, layoutRes, touchable, 0);
        popup.setBackgroundResource(backResId);
        try {
            popup.show(anchor, content);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return popup;
    }

    /**
     * Only the message is set; title, button text and confirm behaviour stay at the dialog's
     * defaults, and no listener is attached.
     */
    public static void showOneButtonDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.setContent(message);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same as showOneButtonDialog, plus a confirm listener; the title and button text keep their
     * defaults.
     */
    public static void showOneButtonDialogWithListener(Context context, String message, InkeDialogOneButton.OneButtonConfirmListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.setContent(message);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void showOneButtonDialogWithColor(Context context, String message, String btnText, @ColorInt int color, InkeDialogOneButton.OneButtonConfirmListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.hideTitle();
        dialog.setContent(message);
        dialog.setBtnText(btnText);
        dialog.setRightBtnTextColor(color);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The only one-button helper here that sets an explicit title together with custom button
     * text.
     */
    public static void showOneButtonDialogWithTitle(Context context, String title, String message, String btnText, InkeDialogOneButton.OneButtonConfirmListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setBtnText(btnText);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * setType runs before setData because CropUriDataDialog.setData starts loading at once, so the
     * type is already in place when loading begins.
     */
    public static void showCropDialog(Context context, File cropFile, int type, float ratio) {
        CropUriDataDialog dialog = new CropUriDataDialog(context);
        dialog.setType(type);
        dialog.setData(Uri.fromFile(cropFile));
        dialog.show();
    }

    /**
     * Passes a ratio of 1.0f on to showCropDialog.
     */
    public static void showCropDialogDefault(Context context, File cropFile, int type) {
        showCropDialog(context, cropFile, type, 1.0f);
    }

    /**
     * The dialog loads the file at data as soon as it is constructed; senType decides whether
     * confirming posts a StringDataEvent.
     */
    public static void showStringSendDialog(Context context, String data, int senType) {
        StringDataForSendDialog dialog = new StringDataForSendDialog(context, data, senType);
        dialog.show();
    }

    /**
     * With both setCanceledOnTouchOutside(false) and setCancelable(false), neither an outside
     * touch nor the back key closes the dialog, so the button is the only way out. The overload is
     * picked from the listener's static type, so a bare null listener argument is ambiguous and
     * does not compile without a cast.
     */
    public static void showOneButtonCancelableDialog(Context context, String content, String btnText, InkeDialogOneButton.OneButtonConfirmListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.hideTitle();
        dialog.setContent(content);
        dialog.setBtnText(btnText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The same prompt for callers that want both answers: the button text goes on the right
     * (confirm) button, the left one cancels; neither outside touch nor back closes it.
     */
    public static void showOneButtonCancelableDialog(Context context, String content, String btnText, InkeDialogTwoButton.TwoButtonClickListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.hideTitle();
        dialog.setContent(content);
        dialog.setRightBtnText(btnText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same as showOneButtonDialogWithColor without the color; unlike showOneButtonCancelableDialog
     * it keeps the default cancel behaviour.
     */
    public static void showOneButtonDialogNoTitle(Context context, String content, String btnText, InkeDialogOneButton.OneButtonConfirmListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.hideTitle();
        dialog.setContent(content);
        dialog.setBtnText(btnText);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Button texts stay at the InkeDialogTwoButton defaults; only the title and content are set.
     */
    public static void showTwoButtonDialog(Context context, String title, String content, InkeDialogTwoButton.TwoButtonClickListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Both button labels are explicit; the listener receives the dialog and must dismiss it itself
     * if it wants it closed.
     */
    public static void showTwoButtonDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, InkeDialogTwoButton.TwoButtonClickListener listener) {
        if (context == null) {
            return;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setLeftBtnText(leftBtnText);
        dialog.setRightBtnText(rightBtnText);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The caller gets the dialog back so it can dismiss it later; the result is null only for a
     * null context, and it is still returned when show failed.
     */
    public static Dialog showTwoButtonDialogNoTitle(Context context, String content, String leftBtnText, String rightBtnText, InkeDialogTwoButton.TwoButtonClickListener listener) {
        if (context == null) {
            return null;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(context);
        dialog.hideTitle();
        dialog.setContent(content);
        dialog.setLeftBtnText(leftBtnText);
        dialog.setRightBtnText(rightBtnText);
        dialog.setOnBtnClickListener(listener);
        try {
            dialog.show();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return dialog;
    }

    /**
     * The title comes from a string resource; the left button only dismisses, and the right one
     * opens a fixed web address with ACTION_VIEW.
     */
    public static void showWeixinPrompt(final Context context, String message) {
        if (context == null) {
            return;
        }

        showTwoButtonDialog(context, ResourceUtils.getString(R.string.f0), message, new InkeDialogTwoButton.TwoButtonClickListener() {
            @Override
            public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                Uri uri = Uri.parse("http://weixin.qq.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Runs whether or not the launch succeeded, so the prompt always closes after a
                // right-button click.
                dialog.dismiss();
            }
        });
    }

    /**
     * maxLength caps the input and minLines sets its minimum height; text is prefilled and hint
     * shows while the field is empty, and okListener receives the edit result.
     */
    public static void showInputDialog(Context ctx, String title,
                                       int maxLength, String hint, String text, int minLines,
                                       InputDialog.OnEditListener okListener) {
        InputDialog input = new InputDialog(ctx);
        input.setTitleText(title);
        input.setMaxLength(maxLength);
        input.setMinInputLines(minLines);
        input.setHintText(hint);
        input.setInputText(text);
        input.setOnEditListener(okListener);
        input.show();
    }

    /**
     * Same as showInputDialog, plus flag, which keeps the character counter visible at all times.
     */
    public static void showInputDialogWithFlag(Context ctx, String title,
                                               int maxLength, String hint, String text, int minLines, boolean flag,
                                               InputDialog.OnEditListener okListener) {
        InputDialog input = new InputDialog(ctx);
        input.setTitleText(title);
        input.setMaxLength(maxLength);
        input.setCounterAlwaysVisible(flag);
        input.setMinInputLines(minLines);
        input.setHintText(hint);
        input.setInputText(text);
        input.setOnEditListener(okListener);
        input.show();
    }

    /**
     * Builds from the fixed popup layout and sets both position and a background resource before
     * showing; the popup is returned even if show threw.
     */
    public static ActivityPopup showWidgetPopup(Activity activity, View view, String content,
                                                boolean touchable, int position, int backColor, int backResId, int backgroundColor) {
        ActivityPopup cyvozoPopupLogin = ActivityPopup.create(activity, 0, R.layout.eg, touchable, backColor);
        cyvozoPopupLogin.setPosition(position);
        cyvozoPopupLogin.setBackgroundResource(backResId);
        try {
            cyvozoPopupLogin.show(view, content);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cyvozoPopupLogin;
    }

    /**
     * Same as showWidgetPopup but without a background resource, and position comes before
     * touchable in the parameters.
     */
    public static ActivityPopup showWidgetWithLayout(Activity activity, View view, String content,
                                                     int position, boolean touchable, int backColor) {
        // The third create argument is the layout resource, and position is applied afterwards
        // through setPosition.
        ActivityPopup cyvozoPopupLogin = ActivityPopup.create(activity, 0, R.layout.eg, touchable, backColor);
        cyvozoPopupLogin.setPosition(position);
        try {
            cyvozoPopupLogin.show(view, content);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cyvozoPopupLogin;
    }

    /**
     * Behaves like showWidgetWithLayout; only the parameter order differs, with position second.
     */
    public static ActivityPopup showWidgetAtPosition(Activity activity,
                                                     int position, View view, String content, boolean touchable, int backColor) {
        ActivityPopup cyvozoPopupLogin = ActivityPopup.create(activity, 0, R.layout.eg, touchable, backColor);
        cyvozoPopupLogin.setPosition(position);
        try {
            cyvozoPopupLogin.show(view, content);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return cyvozoPopupLogin;
    }


}
