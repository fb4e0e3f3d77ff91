/*
 * Implements SessionService navigation by starting screens: the main activity with from_login set
 * to true, the login dialog with its source tag, and phone login with the caller's tag under the
 * FROM_PHONE_LOGIN extra. The two intent-based screens are launched through IntentLauncher with
 * the given context.
 */
package com.quavatro.cyvozo.business.login;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneLoginActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

public class LoginNavigator implements SessionService {
    @Override
    public void openMainActivity(Context context) {
        Intent intent = new Intent(context, InkeMainActivity.class);
        intent.putExtra("from_login", true);
        IntentLauncher.startActivity(context, intent);
    }

    @Override
    public void openLoginDialog(Context context, String sourceFrom) {
        LoginDialogActivity.start(context, sourceFrom);
    }

    @Override
    public void openPhoneLogin(Context context, String fromTag) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("FROM_PHONE_LOGIN", fromTag);
        IntentLauncher.startActivity(context, intent);
    }
}
