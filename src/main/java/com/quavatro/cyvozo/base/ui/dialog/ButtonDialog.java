package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;

/** The title / content part the one- and two-button dialogs share; subclasses add their buttons. */
abstract class ButtonDialog extends CommonDialog {

    protected final ButtonDialogViews views;

    ButtonDialog(Context context) {
        super(context);
        views = new ButtonDialogViews(context);
    }

    public void setTitle(String title) {
        views.title.setText(title);
    }

    public void hideTitle() {
        views.title.setVisibility(View.GONE);
    }

    public void setContent(CharSequence content) {
        views.content.setText(content);
    }
}
