/*
 * Hosts a login dialog over a transparent activity, from which the user can open a web page, start
 * WXAccount login or open phone login. All view lookups go to the dialog, and dismissing the
 * dialog finishes the activity. A LoginEventData tagged get_weixin_code, received over EventBus,
 * supplies the code passed to WeixinLoginPresenter. The presenter is given this activity as its
 * LoginResultCallback. On success the activity stores the result in UserManager, checks the
 * returned secret, refreshes database, follow and phone-bind state, and finishes.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.business.login.presenter.WeixinLoginPresenter;
import com.quavatro.cyvozo.business.login.event.LoginCompletedEvent;
import com.quavatro.cyvozo.business.login.event.LoginEventData;
import com.quavatro.cyvozo.business.login.model.AccountCtrl;
import com.quavatro.cyvozo.business.login.ui.callback.LoginResultCallback;
import com.quavatro.cyvozo.business.login.ui.dialog.LoginDialog;
import com.quavatro.cyvozo.business.login.ui.view.PhoneLoginView;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.business.user.visitor.manager.VisitorLoginManager;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

public class LoginDialogActivity extends CyvoZoBaseActivity implements
        View.OnClickListener , LoginResultCallback {
    /**
     * Static, so it reflects the last instance: true from onCreate until finish or onDestroy.
     */
    public static boolean isVisible = false;

    public static String sourceFrom;
    /**
     * start resets it to false before each launch, and onCreate passes the value to the
     * LoginDialog constructor.
     */
    private static boolean hasDialogShown;
    private RelativeLayout containerLayout;
    /**
     * Static, and set in onCreate only when the current user is a visitor; otherwise it keeps its
     * last value, which starts at 0.
     */
    private static int visitorId = 0;

    private WeixinLoginPresenter loginPresenter;
    private InkeLoadingDialog loadingDialog;

    /**
     * Not assigned in this class, so it stays 0 and is sent as the string "0" in logs, in the
     * presenter call and in PhoneLoginView.logFlowId.
     */
    private int loginType;
    private String responseType = "resp";
    private Dialog loginDialog;

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity. The source is stored in a static field before launch so that onCreate and the log
     * calls can read it.
     */
    public static void start(Context context, String loginSource) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LoginDialogActivity.sourceFrom = loginSource;
        LoginDialogActivity.hasDialogShown = false;
        IntentLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        this.setContentView(R.layout.go);
        // A transparent window background leaves only the dialog visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The dialog must exist before initViews and any findViewById call, because lookups are
        // routed to it and would throw a NullPointerException while it is null.
        loginDialog = new LoginDialog(this, hasDialogShown);

        // Any dismissal of the dialog finishes the host activity, so no empty transparent screen
        // is left behind.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LoginDialogActivity.this.finish();
            }
        });


        // Registration is repeated in onResume; the isRegistered check makes the second call do
        // nothing.
        this.registerEventBus();
        this.loginPresenter = new WeixinLoginPresenter(this);
        isVisible = true;

        this.initViews();
        TextView visitorText = (TextView) findViewById(R.id.a1w);
        visitorText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        visitorText.getPaint().setAntiAlias(true);
        visitorText.setOnClickListener(this);

        loginDialog.show();

        // For a visitor, the current uid is recorded in VisitorLoginManager before the login
        // starts.
        if (UserManager.getInstance().isVisitor()) {
            visitorId = UserManager.getInstance().getUid();
            VisitorLoginManager.getInstance().setState(visitorId);
        }

        IKLogManager.ins().sendGoToLoginActivity(
                Integer.toString(this.loginType), this.responseType,
                LoginDialogActivity.sourceFrom);
    }


    // Views live in the login dialog, not in the activity's own layout.
    @Override
    public View findViewById(int id) {
        return loginDialog.findViewById(id);
    }

    private void initViews() {
        // These ids are looked up in the dialog's content, and clicks on all three views go to
        // onClick.
        this.containerLayout = (RelativeLayout) findViewById(R.id.a1r);
        this.containerLayout.setOnClickListener(this);
        findViewById(R.id.a20).setOnClickListener(this);
        findViewById(R.id.a1z).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerEventBus();
        hideSoftInput(this);
    }

    @Override
    public void finish() {
        // isVisible is cleared here as well as in onDestroy, so it turns false as soon as finish
        // is called.
        super.finish();
        LoginDialogActivity.isVisible = false;
    }

    @Override
    protected boolean canGotoLogin() {
        return false;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginDialogActivity.isVisible = false;
        this.unregisterEventBus();
        dismissLoadingDialog();
        if (loginDialog != null && loginDialog.isShowing()) {
            // The dismiss listener is removed first so that this dismissal does not call finish on
            // an activity already being destroyed.
            loginDialog.setOnDismissListener(null);
            loginDialog.dismiss();
        }
        if (mHandler != null) {
            // Clears pending work on the base class handler so that nothing runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated fast clicks on the same view are ignored.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.a1w:
                InKeWebActivity
                        .openLinkNoLimit(
                                this,
                                new WebKitParam(
                                        ResourceUtils
                                                .getString(R.string.m5),
                                        false,
                                        ResourceUtils.getString(R.string.h_)));
                break;

            case R.id.a1z: {
                // prepareLogin runs before the install check, so it happens even when WXAccount is
                // not installed and only a message is shown.
                UserManager.getInstance().prepareLogin();
                if (!WXAccount.getInstance(this).isInstalled()) {
                    DialogHelper.showMessage(this, ResourceUtils.getString(R.string.ko));
                    return;
                }

                WXAccount.getInstance(this).login();
                break;
            }

            case R.id.a20: {
                // openPhoneLogin takes only a context and a tag, so the log flow id and source
                // reach the phone login view through its static fields.
                PhoneLoginView.logFlowId = this.loginType;
                PhoneLoginView.logSource = sourceFrom;
                ServiceCenter.get(SessionService.class).openPhoneLogin(this, "FROM_LOGIN_DIALOG");

                break;
            }

            default:
                break;
        }
    }


    /**
     * Any LoginCompletedEvent closes this activity, whichever screen completed the login.
     */
    public void onEventMainThread(LoginCompletedEvent event) {
        this.finish();
    }

    /**
     * The null-extras branch is checked for every tag. Example: tag get_weixin_code with extras
     * logs status 0 and starts the presenter login; any event with null extras logs status -1. The
     * tag is compared with equals on the field, so a null tag throws.
     */
    public void onEventMainThread(LoginEventData object) {
        if (object == null) {
            return;
        }
        if (object.tag.equals("get_weixin_code")) {
            if (object.extras != null) {
                IKLogManager.ins().sendLoginThirdAuthLog(
                        "weixin", 0, null,
                        Integer.toString(this.loginType), sourceFrom);
                String code = object.extras
                        .getString("_wxapi_sendauth_resp_token");
                // The session argument is built by AccountCtrl.encryptSession from two empty
                // strings.
                this.loginPresenter.loginWithWeixin(Integer.toString(loginType),
                                                    "weixin",
                                                    code,
                                                    AccountCtrl.encryptSession("", ""));

            }
        }
        if (object.extras == null) {
            IKLogManager.ins().sendLoginThirdAuthLog(
                    "weixin", -1,
                    ResourceUtils.getString(R.string.h7),
                    Integer.toString(this.loginType), sourceFrom);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The field is set to null after dismissal, so later calls from onPause or onDestroy
            // do nothing.
            loadingDialog.dismissIfAlive();
            loadingDialog = null;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets default handling; every other key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public void onLoginSuccess(LoginResultModel loginModel) {
        // The result is stored first so that getSession and getUid in handleLoginResult read the
        // new account.
        UserManager.getInstance().setLoginResult(loginModel);

        handleLoginResult(loginModel);
    }

    private void handleLoginResult(LoginResultModel loginModel) {
        // A null model is ignored, and the activity stays open.
        if (loginModel != null) {
            final String bindPhoneNum = loginModel.phone;
            final String secret = loginModel.secret;

            // The server's secret must match the signature built from session and uid.
            String code = "IKLOGIN#SALT_PREFIX_PLACEHOLDER#" + UserManager.getInstance().getSession() +
                    "#" + UserManager.getInstance().getUid() +
                    "#SALT_SUFFIX_PLACEHOLDER";
            // An empty or mismatched secret returns silently: the loading dialog stays up, no
            // toast is shown and the activity is not finished.
            if (TextUtils.isEmpty(secret) || !secret.equals(TextFileReader.readFromString(code))) {
                return;
            }

            dismissLoadingDialog();

            // The database name is updated for the new uid before the follow refresh and before
            // event 1001 is posted.
            DbManager.getInstance().updateDbName();

            FollowSyncManager.getInstance().refresh();

            EventCenter.getInstance().post(1001, 0, 0, null);

            // With no bound phone, the bind timer starts and the saved text for this uid is
            // cleared; otherwise the phone number is saved for the uid.
            if (TextUtils.isEmpty(bindPhoneNum)) {
                ChatPhoneBindManager.getInstance().startLoadTimerIfNeed();
                ViewHelper.clearLogFile(UserManager.getInstance().getUid());
            } else {
                ViewHelper.saveLogText(bindPhoneNum, UserManager.getInstance().getUid());
            }

            finish();

        }
    }

    @Override
    public void onLoginError(int errorCode) {
        // Code 709 suppresses the generic error toast; every other code shows it.
        if (errorCode != 709) {
            ToastHelper.show(ResourceUtils.getString(R.string.gx));
        }
    }
}
