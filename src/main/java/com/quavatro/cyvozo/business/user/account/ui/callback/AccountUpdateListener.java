package com.quavatro.cyvozo.business.user.account.ui.callback;

import com.quavatro.cyvozo.business.user.entity.UserResultModel;

/**
 * Reports progress through onUpdate and the outcome through onResult.
 */
public interface AccountUpdateListener {
    public void onUpdate(String key, String value, int count, double progress);

    public void onResult(boolean isSuccess, UserResultModel result);
}
