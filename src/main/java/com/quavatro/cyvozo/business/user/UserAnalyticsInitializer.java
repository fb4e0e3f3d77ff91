/*
 * Registers one user listener that reacts to account events. A login sets the crash-report user
 * id, an account change clears the per-uid file kept through ViewHelper, and a logout posts event
 * 1002 on EventCenter. UserServiceModule.onCreate calls init() at most once.
 */
package com.quavatro.cyvozo.business.user;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserController;
import com.quavatro.cyvozo.mechanism.user.UserListener;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

@Deprecated
class UserAnalyticsInitializer {

    static void init() {
        final UserController userController = UserManager.getController();

        userController.addListener(new UserListener() {
            @Override
            public void onLogin() {
                // The numeric uid is converted with String.valueOf because the crash reporter
                // takes a string id.
                CrashReport.setUserId(String.valueOf(userController.getUid()));
            }

            @Override
            public void onAccountChanged() {
                ViewHelper.clearLogFile(UserManager.getController().getUid());
            }

            @Override
            public void onLogout() {
                // The event carries two zero arguments and no payload object.
                EventCenter.getInstance().post(1002, 0, 0, null);
            }

            @Override
            public void onUserModelChanged(@Nullable UserModel lastUserModel, @Nullable UserModel currentUserModel) {
                // Only the superclass behaviour runs here; a model change triggers nothing extra.
                super.onUserModelChanged(lastUserModel, currentUserModel);

            }
        });
    }
}
