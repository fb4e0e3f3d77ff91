/*
 * Implements BlacklistService by forwarding both calls to BlacklistDialogHelper. Removal asks for
 * confirmation only on its first use, and adding always shows a confirmation dialog before any
 * request.
 */
package com.quavatro.cyvozo.business.user.blacklist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.network.http.HttpCallback;

public class BlacklistRequestHandler implements BlacklistService {
    @Override
    public void removeFromBlacklist(@NonNull Context context, int userId, @NonNull HttpCallback callback) {
        BlacklistDialogHelper.confirmRemoveFromBlacklist(context, userId, callback);
    }

    @Override
    public void addToBlacklist(@NonNull Context context, int userId, @NonNull HttpCallback callback, @NonNull String source) {
        BlacklistDialogHelper.addToBlacklist(context, userId, callback, source);
    }
}
