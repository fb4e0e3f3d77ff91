/*
 * Bottom sheet that filters nearby results by gender, using codes 0, 1 and 3, where 3 means all.
 * It restores the saved code from the "select_nearby_gener" preference, posts a RankItem with the
 * new code when the user checks a different option, and closes. Every way of closing (cancel
 * button, cancel, or a choice) ends in onDismiss, which logs the current selection. The dialog
 * reads the preference but does not write it.
 */
package com.quavatro.cyvozo.business.main.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.RadioGroup.HorizontalAverageRadioGroup;
import com.quavatro.cyvozo.business.main.viewdata.RankItem;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

public class NearbySelectDialog extends BottomSheetDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private HorizontalAverageRadioGroup genderGroup;
    /**
     * Mirrors the checked option and is read by sendFilterLog; 3 is the default.
     */
    private int selectedGender = 3;

    private boolean userChanged = false;
    private String sourcePage = null;

    public NearbySelectDialog(Context context, String sourcePage) {
        super(context);
        setContentView(R.layout.e9);
        this.sourcePage = sourcePage;
        setupDialog();
        bindViews();
    }

    private void setupDialog() {
        // Opening and closing animations each last 300 ms.
        inDuration(300);
        outDuration(300);
        inInterpolator(new AccelerateDecelerateInterpolator());
        outInterpolator(new AccelerateDecelerateInterpolator());
        cancelable(true);

        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    private void bindViews() {
        genderGroup = (HorizontalAverageRadioGroup) findViewById(R.id.uy);
        RadioButton allButton = (RadioButton) findViewById(R.id.uz);
        RadioButton femaleButton = (RadioButton) findViewById(R.id.v1);
        RadioButton maleButton = (RadioButton) findViewById(R.id.v0);
        findViewById(com.quavatro.cyvozo.sdk.R.id.btn_cancel).setOnClickListener(this);

        // A saved value other than 0, 1 or 3 checks no button and leaves selectedGender at 3.
        int checked = PreferenceStore.getInstance().getInt("select_nearby_gener", 3);
        switch (checked) {
            case 0:
                maleButton.setChecked(true);
                selectedGender = 0;
                break;
            case 1:
                femaleButton.setChecked(true);
                selectedGender = 1;
                break;
            case 3:
                allButton.setChecked(true);
                selectedGender = 3;
                break;
        }
        // Listens only after the saved choice is checked, so restoring it is not taken as a choice.
        genderGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        userChanged = true; // 筛选
        switch (v.getId()) {
            // Only the cancel button is registered with this listener.
            case com.quavatro.cyvozo.sdk.R.id.btn_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        userChanged = true; // 没有选择筛选
        // Routes to dismiss so the filter log in onDismiss runs.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Logs on every dismissal, so the restored selection is logged even when the user chose
        // nothing.
        sendFilterLog();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        userChanged = true; // 筛选
        // RadioGroup reports only changes, so tapping the option that is already checked posts
        // nothing and does not close the sheet.
        switch (checkedId) {
            case R.id.uz: // 阳光普照
                EventBus.getDefault().post(new RankItem(3));
                selectedGender = 3;
                dismiss();
                break;
            case R.id.v1: // 女神
                EventBus.getDefault().post(new RankItem(1));
                selectedGender = 1;
                dismiss();
                break;
            case R.id.v0: // 男神
                EventBus.getDefault().post(new RankItem(0));
                selectedGender = 0;
                dismiss();
                break;
            default:
                // An unknown id closes the sheet without posting, leaving selectedGender
                // unchanged.
                dismiss();
        }
    }

    private void sendFilterLog() {
        String filterField = "";
        // Log codes differ from gender codes: 0 logs "1", 1 logs "2", and 3 or anything else logs
        // "0". For example, picking the v1 option (code 1) logs "2".
        switch (selectedGender) {
            case 0:
                filterField = "1";
                break;
            case 1:
                filterField = "2";
                break;
            case 3:
                filterField = "0";
                break;
            default:
                filterField = "0";
        }
        IKLogManager.ins().sendFilterAction(sourcePage, filterField, "", "");
    }
}
