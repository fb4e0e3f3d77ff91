/*
 * Asks an AccountSessionModel whether the session has expired and notifies the SessionExpiryView
 * only when the server confirms it.
 */
package com.quavatro.cyvozo.business.main.presenter;

import com.quavatro.cyvozo.business.main.model.AccountSessionModel;
import com.quavatro.cyvozo.business.main.model.SessionCheckModel;
import com.quavatro.cyvozo.business.main.ui.contract.SessionExpiryView;
import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;

/**
 * 会话过期检测器
 */
public class SessionExpiryChecker {

    private SessionCheckModel sessionModel;
    private SessionExpiryView listener;

    /**
     * The model is always an AccountSessionModel; if the listener is null, results are silently
     * dropped.
     */
    public SessionExpiryChecker(SessionExpiryView listener) {
        this.sessionModel = new AccountSessionModel();
        this.listener = listener;
    }

    public void checkExpiry() {
        sessionModel.checkSession(new AccountSessionModel.SessionCheckCallback() {
            @Override
            public void onSessionResult(UserCheckSessionResultModel result) {
                // All four conditions must hold: a result, dm_error 0, is_expire true, and a
                // listener. For example, dm_error 1 with is_expire true notifies nothing.
                if (result != null && result.dm_error == 0 && result.is_expire && listener != null) {
                    listener.onSessionExpired();
                }
            }

            @Override
            public void onSessionError(int errorCode, String message, Throwable throwable) {
                // 检测sessionid的过程中不要显示error
            }
        });
    }
}
