package com.quavatro.cyvozo.business.user.account.ui.callback;

import com.quavatro.cyvozo.business.user.entity.UserResultModel;

/**
 * Reports the account amounts through updateAssets and the user info outcome through onUserInfoResult.
 */
public interface AccountUpdateListener {
    public void updateAssets(String key, String value, int count, double progress);

    public void onUserInfoResult(boolean isSuccess, UserResultModel result);
}
