/*
 * Drives a phone-number and verification-code login screen: onPrepare wires the widgets, the
 * phone-field watcher enables the code button once the number length fits the area code, and a
 * click on it requests a code. The code callback sets codeSent and stores requestId, and both are
 * needed before login: codeWatcher enables the login button only after codeSent, and the login
 * request carries requestId. The phone number goes out RSA-encrypted with a public key from assets
 * and Base64-encoded, next to a value derived by TextFileReader. A successful login stores the
 * result in UserManager, logs it, then either hands off to LoginCompleteHandler or routes by
 * fromPage.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.codec.Base64Utils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.login.event.LoginCompletedEvent;
import com.quavatro.cyvozo.business.login.handler.LoginCompleteHandler;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.business.user.visitor.manager.VisitorLoginManager;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.util.KeyboardUtils;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.nio.charset.Charset;
import java.security.PublicKey;

import de.greenrobot.event.EventBus;

/**
 * Acts as the TextWatcher for the phone field and as the click listener for the code button, login
 * button and container; codeWatcher watches the code field separately.
 */
public class PhoneLoginView extends CyvoZoBaseView implements TextWatcher, View.OnClickListener {

    private static final String TAG = PhoneLoginView.class.getSimpleName();

    private InkeCountDownTextView countDownView;//验证码倒计时
    private Button loginButton;//登录按钮
    private InkeEditText phoneEdit;//输入手机号
    private TextView hintView;//提示文本
    private TextView areaCodeView;
    private RelativeLayout containerLayout;


    private InkeEditText codeEdit;//验证码

    /**
     * Overwritten from areaCodeView by getRegion and afterTextChanged; the view text stays the
     * source of truth and getAreaCode reads it afresh each time.
     */
    private String areaCode;//区号
    /**
     * The code and login cases in onClick act only when this is "FROM_LOGIN" or
     * "FROM_LOGIN_DIALOG", so with the default empty string neither request is sent;
     * handleLoginSuccess also branches on it.
     */
    public String fromPage = "";
    private GlobalTitleBar titleBar;

    private int phoneMaxLength = 8;
    /**
     * Carries the delayed keyboard runnable; onDestroy clears it so the runnable cannot fire after
     * the view is gone.
     */
    private Handler handler = new Handler();

    /**
     * Static, so shared by every instance; together with logFlowId it is attached to every code
     * and login log call.
     */
    public static String logSource;
    public static int logFlowId = 0;
    /**
     * Empty until a code request succeeds, then sent with the login request; hideProgress clears
     * it again.
     */
    private String requestId = "";

    /**
     * Kept from the constructor for the close-button case, which checks its type before finishing.
     */
    private Context context;


    public PhoneLoginView(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Must run before the findViewById calls below, which look up views from this layout.
        setContentView(R.layout.h1);
        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setTitle(ResourceUtils.getString(R.string.i7));
        titleBar.setStyle(2);
        // The back click casts the context to CyvoZoBaseActivity without checking, unlike the
        // close-button case in onClick.
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });
        titleBar.setOnSubTitleClick(new GlobalTitleBar.OnSubTitleClickListener() {
            @Override
            public void onSubTitleClick() {
                returnToHome();
            }
        });

        //登录按钮
        loginButton = (Button) findViewById(R.id.a33);
        loginButton.setText(getResources().getString(R.string.h0));
        loginButton.setOnClickListener(this);
        // Registered as a click target, but its id has no case in onClick, so a tap ends in
        // default; the keyboard is hidden by onInterceptTouchEvent instead.
        containerLayout = (RelativeLayout) findViewById(R.id.a2w);
        containerLayout.setOnClickListener(this);
        //具体的区号
        areaCodeView = (TextView) findViewById(R.id.a2z);


        hintView = (TextView) findViewById(R.id.a2x);
        //输入手机号
        phoneEdit = (InkeEditText) findViewById(R.id.a30);
        //倒计时控件
        countDownView = (InkeCountDownTextView) findViewById(R.id.a31);
        // Stays disabled until afterTextChanged sees a phone length valid for the area code.
        countDownView.setEnabled(false);
        countDownView.setOnClickListener(this);
        countDownView.setTime(60);
        phoneEdit.addTextChangedListener(this);
        //输入验证码
        codeEdit = (InkeEditText) findViewById(R.id.a32);
        codeEdit.addTextChangedListener(codeWatcher);

        //默认区号
        setAreaCode(ResourceUtils.getString(R.string.gv).replace("+", ""));

        String display = ResourceUtils.getString(R.string.gw);
        hintView.setText(display);

        // Shows the keyboard after 500 ms; onDestroy removes this post if the view is destroyed
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getContext(), phoneEdit);
            }
        }, 500);

        // Has to follow setAreaCode, because getAreaCode reads the area code from the text view
        // just set.
        setPhoneNumMaxLength(getAreaCode());
    }

    /**
     * Only ever enables the login button, and only once a code request has returned and the field
     * is non-empty; clearing the field does not disable it here, and the login click checks for an
     * empty code instead.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && (s == null || s.toString().length() != 0) && codeSent) {
                if (loginButton.getVisibility() == View.VISIBLE) {
                    loginButton.setEnabled(true);
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils counts as too fast are dropped before any case runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            //关闭按钮
            case R.id.fx:
                if (context == null || !(context instanceof CyvoZoBaseActivity)) {
                    return;
                }
                ((CyvoZoBaseActivity) context).finish();
                break;
            //倒计时按钮
            case R.id.a31:
                // Disabled at once; it is turned back on here only when offline, and if fromPage
                // does not match it stays disabled.
                countDownView.setEnabled(false);
                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    countDownView.setEnabled(true);
                    ToastHelper.show(getContext().getResources().getString(R.string.hy));
                    return;
                }
                if ("FROM_LOGIN".equals(fromPage) || "FROM_LOGIN_DIALOG".equals(fromPage)) {
                    // Sends the encrypted phone, the region ("" for 86, else "other"), the secret
                    // from getSecret and the purpose "login"; subscribe() starts the request and
                    // voiceCodeCallback gets the result.
                    PhoneLoginCtrl.requestPhoneCode(voiceCodeCallback, getPhone(), getRegion(), getSecret(), "login").subscribe();
                }
                break;
            //登录按钮
            case R.id.a33:
                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    ToastHelper.show(getContext().getResources().getString(R.string.hy));
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastHelper.show(ResourceUtils.getString(R.string.h5));
                    return;
                }
                if (TextUtils.isEmpty(getPhoneCode())) {
                    ToastHelper.show(ResourceUtils.getString(R.string.gz));
                    return;
                }

                if ("FROM_LOGIN".equals(fromPage) || "FROM_LOGIN_DIALOG".equals(fromPage)) {
                    // With area "86", phone "13800000000" and code "1234" this builds
                    // "8613800000000#1234", which TextFileReader turns into the appKey.
                    String phone_code = getAreaCode() + phoneEdit.getText().toString().trim() + "#" + getPhoneCode();
                    String appKey = TextFileReader.readFromBytes(phone_code.getBytes());
                    String phone = getPhone();
                    // The VisitorLoginManager state is passed as the last argument of the login
                    // request.
                    int area = VisitorLoginManager.getInstance().getState();
                    PhoneLoginCtrl.phoneLogin(loginCallback, requestId, phone, getPhoneCode(), appKey, area).subscribe();
                    // Blocks a second submit; loginCallback enables the button again on either
                    // failure path.
                    loginButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The edit limit comes from ViewHelper.getPhoneLength, and phoneMaxLength from
     * ViewHelper.getPasswordMinLength, both keyed by area code.
     */
    private void setPhoneNumMaxLength(String areaCode) {
        phoneEdit.setMaxLength(ViewHelper.getPhoneLength(areaCode));
        phoneMaxLength = ViewHelper.getPasswordMinLength(areaCode);
    }

    private String getRegion() {
        areaCode = getAreaCode();
        return "86".equals(areaCode) ? "" : "other";
    }

    /**
     * Strips every '+', so "+852" gives "852"; an empty view gives an empty string.
     */
    private String getAreaCode() {
        String areaCode = areaCodeView.getText().toString().trim();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = areaCode.replace("+", "");
        }
        return areaCode;
    }

    /**
     * Encrypts area code plus number, e.g. "86" + "13800000000", as UTF-8 bytes with the asset
     * public key and Base64-encodes the result. Any exception, such as a missing asset, returns
     * "", and callers send that as it is.
     */
    private String getPhone() {
        String phoneNum = phoneEdit.getText().toString().trim();
        String phone = getAreaCode() + phoneNum;
        try {
            PublicKey key = RsaUtils.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
            byte[] cipherText = RsaUtils.encrypt(phone.getBytes(Charset.forName("UTF-8")), key);
            return Base64Utils.encode(cipherText);
        } catch (Exception e) {
            return "";
        }
    }

    private String getPhoneCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * Same area-code-plus-number string as getPhone, passed through TextFileReader instead of RSA.
     */
    private String getSecret() {
        String phoneNum = phoneEdit.getText().toString().trim();
        String phone = getAreaCode() + phoneNum;
        return TextFileReader.readFromBytes(phone.getBytes(Charset.forName("UTF-8")));
    }

    protected void setAreaCode(String code) {
        areaCodeView.setText("+" + code);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * For area 86 only a length of exactly 11 enables the code button: 10 characters disables it
     * and 11 enables it. For any other area a single character is enough, e.g. "+852" with one
     * digit. The length is counted on the raw text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int length = s.toString().length();
        areaCode = getAreaCode();
        if ("86".equals(areaCode)) {
            if (length == 11) {
                countDownView.setEnabled(true);
            } else {
                countDownView.setEnabled(false);
            }
        } else {
            if (length > 0) {
                countDownView.setEnabled(true);
            } else {
                countDownView.setEnabled(false);
            }
        }
    }

    /**
     * Set true for any non-null code response, even one without data, and false on failure;
     * codeWatcher reads it.
     */
    private boolean codeSent = false;
    private HttpCallback<HttpResponse2<PhoneVoiceCodeModel>> voiceCodeCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<PhoneVoiceCodeModel>) response);
        }

        public void handleResponse(HttpResponse2<PhoneVoiceCodeModel> resp) {
            if (null != resp) {
                codeSent = true;
                PhoneVoiceCodeModel resultModel = resp.getData();
                // With no data, hideProgress clears requestId and resets the countdown, and the
                // default message is logged and shown in a dialog.
                if (resultModel == null) {
                    hideProgress();
                    String errorMsg = ResourceUtils.getString(R.string.h4);
                    String errorCode = "";
                    if (resultModel != null) {
                        errorMsg = resultModel.error_msg;
                        errorCode += resultModel.dm_error;
                    }

                    IKLogManager.ins().sendPhoneTestLog(errorCode, errorMsg, Integer.toString(logFlowId), logSource);
                    DialogHelper.show(getContext(), errorMsg);
                    if (countDownView != null) {
                        countDownView.reset();
                    }
                } else {
                    // Success is logged with code "0", and the request id is kept for the login
                    // call.
                    IKLogManager.ins().sendPhoneTestLog("0", "", Integer.toString(logFlowId), logSource);
                    requestId = resultModel.request_id;

                }
            }
        }

        // A null message shows no dialog and is logged as "error"; hideProgress then clears
        // requestId and resets the countdown.
        @Override
        public void onFail(int startId, String msg) {
            codeSent = false;
            final String fmsg = (msg == null) ? "error" : msg;
            if (msg != null) {
                DialogHelper.show(getContext(), msg);
            }
            IKLogManager.ins().sendPhoneTestLog("-1", fmsg, Integer.toString(logFlowId), logSource);
            hideProgress();
        }
    };

    private HttpCallback<HttpResponse2<LoginResultModel>> loginCallback =  new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<LoginResultModel>) response);
        }

        public void handleResponse(HttpResponse2<LoginResultModel> resp) {
            if (null != resp) {
                LoginResultModel userResult = resp.getData();
                // With no data, logs result -1 with code -1, shows the default message and enables
                // login again.
                if (userResult == null) {
                    String errorMsg = ResourceUtils.getString(R.string.h3);
                    int errorCode = -1;
                    if (userResult != null) {
                        errorMsg = userResult.error_msg;
                        errorCode = userResult.dm_error;
                    }
                    IKLogManager.ins().sendLoginResultLog("phone", -1, errorCode, errorMsg, Integer.toString(logFlowId), logSource);
                    DialogHelper.show(getContext(), errorMsg);
                    loginButton.setEnabled(true);
                } else {
                    // Stored first, since the next steps read the uid back from UserManager.
                    UserManager.getInstance().setLoginResult(userResult);

                    // Saves area code plus number against the uid through ViewHelper.saveLogText.
                    String sendPhoneNum = getAreaCode() + phoneEdit.getText().toString().trim();
                    //存储发送验证码的手机号
                    ViewHelper.saveLogText(sendPhoneNum, UserManager.getInstance().getUid());

                    IKLogManager.ins().sendLoginResultLog("phone", userResult.first_login ? 1 : 0, 0, null, Integer.toString(logFlowId), logSource);

                    // First logins go to LoginCompleteHandler, the rest to handleLoginSuccess; the
                    // bind timer below starts in both cases.
                    if (userResult.first_login) {
                        LoginCompleteHandler activator = new LoginCompleteHandler(getContext(), userResult);
                        activator.loadUserInfo();

                    } else {
                        handleLoginSuccess(userResult);
                    }

                    ChatPhoneBindManager.getInstance().startLoadTimerIfNeed();

                }
            }
        }

        // Shows the dialog even when the message was null and became "", and logs the server error
        // code.
        @Override
        public void onFail(int errorCode, String msg) {
            loginButton.setEnabled(true);
            if (msg == null) {
                msg = "";
            }
            final String fmsg = msg;
            DialogHelper.show(getContext(), msg);
            IKLogManager.ins().sendLoginResultLog("phone", -1, errorCode, fmsg, Integer.toString(logFlowId), logSource);
        }
    };

    //清空请求 id 并重置倒计时
    private void hideProgress() {
        requestId = "";
        if (countDownView != null) {
            countDownView.reset();
        }
    }

    /**
     * 非首次登录成功后执行
     */
    private void handleLoginSuccess(LoginResultModel result) {
        // For uid 123 this builds "123#123".
        String _secret = UserManager.getInstance().getUid() + "#" + UserManager.getInstance().getUid() + "";
        if (!TextUtils.isEmpty(result.secret)) {
            String lastSecret = TextFileReader.readFromString(_secret);
            if (!result.secret.equals(lastSecret)) {
                //secret 不一致时不做处理
            }
        }

        // Database name update, follow refresh and event 1001 run before the routing below,
        // whatever the outcome.
        com.quavatro.cyvozo.common.db.DbManager.getInstance().updateDbName();
        FollowSyncManager.getInstance().refresh();

        com.quavatro.cyvozo.mechanism.event.EventCenter.getInstance().post(1001, 0, 0, null);
        // Its only caller passes results with first_login false, so new_add alone keeps the screen
        // open. From the dialog flow the activity is finished and LoginCompletedEvent is posted;
        // other pages go to the main screen.
        if (result.new_add || result.first_login) {
            return;
        } else if ("FROM_LOGIN_DIALOG".equals(fromPage)) {
            ((Activity) getContext()).finish();
            EventBus.getDefault().post(new LoginCompletedEvent());
        } else {
            returnToHome();
        }
    }

    /**
     * Opens the main screen, then finishes the hosting activity, which it casts to Activity.
     */
    private void returnToHome() {
        DMGT.openMainAfterLogin(getContext());
        ((Activity) getContext()).finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every touch that passes through this view; errors, including a
        // failed cast, are only printed.
        try {
            KeyboardUtils.hideSoftInput((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the parent's decision, so children still receive the touch.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, including the delayed keyboard
        // post.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
