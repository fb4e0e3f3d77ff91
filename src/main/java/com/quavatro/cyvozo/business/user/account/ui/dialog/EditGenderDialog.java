/*
 * A full-screen, bottom-anchored dialog where the user picks a gender, with "0" sent for the
 * female option and "1" for the male option. A tap on an option that differs from the current
 * user's gender opens a confirmation prompt. On confirm the icons switch at once and the value is
 * sent to the server through UserInfoCtrl. Success stores the returned user, writes a per-user
 * flag to preferences and posts an event. Failure redraws the icons from the gender passed to the
 * constructor and shows the server's message.
 */
package com.quavatro.cyvozo.business.user.account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class EditGenderDialog extends Dialog implements View.OnClickListener {

    private ImageView maleIcon;
    private ImageView femaleIcon;

    private GlobalTitleBar titleBar;

    private View maleOption;
    private View femaleOption;
    private Context activity;
    private Dialog dialog;
    /**
     * This is the gender given to the constructor. It is assigned only there, and onFail redraws
     * the icons from it.
     */
    private int gender;

    public EditGenderDialog(Context activity, int gender) {
        super(activity, R.style.ee);
        // The context must be an CyvoZoBaseActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (CyvoZoBaseActivity) activity;
        this.gender = gender;
        // Kept so that the anonymous callback in updateGender can dismiss this dialog.
        this.dialog = this;

        // The one-change notice is shown as a toast every time the dialog is constructed, before
        // its content is set.
        ToastHelper.show("性别只能修改一次");

        this.setContentView(R.layout.aa);
        titleBar = (GlobalTitleBar) this.findViewById(R.id.dr);
        titleBar.setTitle("性别");
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                EditGenderDialog.this.dismiss();
            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A ColorDrawable created without a color is transparent, so the window itself paints no
        // background and only the inflated layout is visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        femaleIcon = (ImageView)findViewById(R.id.e3);
        femaleOption = findViewById(R.id.e2);
        femaleOption.setOnClickListener(this);
        maleIcon = (ImageView)findViewById(R.id.e0);
        maleOption = findViewById(R.id.dz);
        maleOption.setOnClickListener(this);

        // The icons start from the constructor's gender, not from the current user model.
        updateGenderIcons(gender);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dz: {
                UserModel model = UserManager.getInstance().getUser();
                // Tapping the male option does nothing when there is no current user or when the
                // user's gender is already 1. The female branch below likewise stops on 0. Any
                // other stored value lets either option open the confirmation.
                if (model == null || model.gender == 1 ) {
                    return;
                }

                showConfirm("男生", "1");
                break;
            }
            case R.id.e2: {
                UserModel model = UserManager.getInstance().getUser();
                if (model == null || model.gender == 0) {
                    return;
                }

                showConfirm("女生", "0");
                break;
            }
            case R.id.fx:
                dismiss();
                break;
        }
    }


    private void showConfirm(String genderName, final String genderString) {
        // Only a confirm button is offered, so closing the prompt another way leaves the icons and
        // the server unchanged. The confirm handler maps "0" to the female selection and "1" to
        // the male one, and it closes the prompt in both cases.
        DialogHelper.showOneButtonDialogWithTitle(
                activity,
                activity.getResources().getString(R.string.f0),
                "你选择了" + genderName + ",确定后不可修改，确定吗？",
                activity.getResources().getString(R.string.dt),
                new InkeDialogOneButton.OneButtonConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        if ("0".equals(genderString)) {
                            selectFemale();
                        } else if ("1".equals(genderString)) {
                            selectMale();
                        }
                        dialog.dismiss();
                    }
                }
        );
    }

    private void selectFemale() {
        // The icons switch before the server answers. A failed request restores the original
        // choice.
        setFemaleIcon(true);
        setMaleIcon(false);
        updateGender("0");
    }

    private void selectMale() {
        setMaleIcon(true);
        setFemaleIcon(false);
        updateGender("1");
    }

    private void updateGender(String genderString) {
        // The third argument carries the gender as an Integer, e.g. "1" becomes 1. The other
        // arguments are null or -1. The request only runs because subscribe() is called at the
        // end.
        UserInfoCtrl.updateUserProfile(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleUpdateResult((HttpResponse2<UserModifyResult>) response);
            }

            public void handleUpdateResult(HttpResponse2<UserModifyResult> response) {
                // This dialog closes on any successful response, even one whose data is null. In
                // that case only the generic error toast appears.
                dialog.dismiss();
                UserModifyResult result = response.getData();
                if (result == null) {
                    ToastHelper.show(ResourceUtils.getString(R.string.i6));
                } else {
                    if (result.getUser() != null) {
                        UserManager.getInstance().setUser(result.getUser());
                        // The flag key is the user's id followed by "update_gender", so each
                        // account keeps its own record. commit() is called right after putBoolean.
                        PreferenceStore.getInstance().putBoolean(UserManager.getInstance().getUid() + "update_gender", true);
                        PreferenceStore.getInstance().commit();
                    }
                    EventCenter.getInstance().post(50103, 0, 0, null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (StringUtils.isEmpty(msg)) {
                    msg = ResourceUtils.getString(R.string.i6);
                }
                // When the server's message equals this exact limit text, the same per-user flag
                // is written as on success.
                if ("性别修改次数超过限制".equals(msg)) {
                    PreferenceStore.getInstance().putBoolean(UserManager.getInstance().getUid() + "update_gender", true);
                    PreferenceStore.getInstance().commit();
                }
                // This undoes the early icon switch made by selectFemale or selectMale.
                updateGenderIcons(gender);
                ToastHelper.show(msg);
            }
        }, null, Integer.valueOf(genderString), null, -1, null, null, null, null, null, null).subscribe();
    }

    private void updateGenderIcons(int gender) {
        // Only 0 draws the female option as selected. Any other value, including 1, draws the male
        // option as selected, using the same drawables that setMaleIcon and setFemaleIcon choose
        // for true.
        if (gender == 0) {
            femaleIcon.setImageResource(R.drawable.v2);
            maleIcon.setImageResource(R.drawable.v3);
        } else {
            femaleIcon.setImageResource(R.drawable.v1);
            maleIcon.setImageResource(R.drawable.v4);
        }
    }

    private void setMaleIcon(boolean isSelected) {
        if (isSelected) {
            maleIcon.setImageResource(R.drawable.v4);
        } else {
            maleIcon.setImageResource(R.drawable.v3);
        }
    }

    private void setFemaleIcon(boolean isSelected) {
        if (isSelected) {
            femaleIcon.setImageResource(R.drawable.v2);
        } else {
            femaleIcon.setImageResource(R.drawable.v1);
        }
    }
}
