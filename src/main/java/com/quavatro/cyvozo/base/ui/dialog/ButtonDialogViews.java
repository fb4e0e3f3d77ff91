/*
 * Builds, in code, the vertical layout the button dialogs share. It puts a title, a content text
 * and a horizontal button row at child indexes 0, 1 and 2, on a white background at least 270dp
 * wide. addButton appends equal-width buttons to the row. The static dp helper converts dp to
 * pixels for this class and for other dialogs such as LoadingDialog.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds the title / content / button-row layout the button dialogs share. */
final class ButtonDialogViews {

    final LinearLayout root;
    final TextView title;
    final TextView content;
    final LinearLayout buttons;

    ButtonDialogViews(Context context) {
        int pad = dp(context, 20);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 270));
        title = text(context, 17);
        // The title has no bottom padding; the content's top padding supplies the gap between
        // them.
        title.setPadding(pad, pad, pad, 0);
        content = text(context, 15);
        content.setPadding(pad, pad, pad, pad);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(title);
        root.addView(content);
        // This child order matters: InkeCheckBoxTwoBtnDialog inserts its check box at index 2,
        // between the content and the button row.
        root.addView(buttons);
    }

    TextView addButton(Context context, CharSequence text) {
        TextView button = text(context, 16);
        button.setText(text);
        int pad = dp(context, 12);
        button.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 gives each button an equal share of the row; two buttons take
        // half each, in the order they were added.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    /**
     * Converts with the screen density and rounds to whole pixels; for example, 20dp at density
     * 2.0 gives 40px, and 270dp at 1.5 gives 405px.
     */
    static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
