/*
 * Shows log-upload progress in a dialog with an animated loading icon, a progress text and a
 * message line. LogUploader updates these through the setters and hides the icon once a result
 * arrives.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;

public class LogUploadDialog extends CommonDialog {
    private final ImageView loadingIcon;
    private final TextView progressText;
    private final TextView messageText;

    /**
     * Views are looked up only after setContentView, because findViewById finds nothing before the
     * layout is set. The icon's animation starts in the constructor, so it is already running when
     * the dialog is first shown.
     */
    public LogUploadDialog(Context context) {
        super(context);
        setContentView(R.layout.c6);
        this.loadingIcon = (ImageView) findViewById(R.id.ju);
        this.messageText = (TextView) findViewById(R.id.jw);
        this.progressText = (TextView) findViewById(R.id.jv);
        playLoadingAnimation(R.drawable.eh);
    }

    public void setProgressText(String text) {
        this.progressText.setText(text);
    }

    public void setMessageText(String text) {
        this.messageText.setText(text);
    }

    public void hideLoadingIcon() {
        this.loadingIcon.setVisibility(View.GONE);
    }

    /**
     * The resource must be an animation-list drawable, because the view's drawable is cast to
     * AnimationDrawable; any other drawable type throws ClassCastException here.
     */
    private void playLoadingAnimation(int animResId) {
        this.loadingIcon.setImageResource(animResId);
        ((AnimationDrawable) this.loadingIcon.getDrawable()).start();
    }
}
