/*
 * Declares blocking and unblocking a user by id. Each call reports its outcome through the given
 * HttpCallback.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.blacklist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.network.http.HttpCallback;

/**
 * Blocks and unblocks users.
 */
public interface BlacklistService {
    void removeFromBlacklist(@NonNull Context context, int userId, @NonNull HttpCallback callback);

    /**
     * Unlike removal, adding also takes a source string.
     */
    void addToBlacklist(@NonNull Context context, int userId, @NonNull HttpCallback callback, @NonNull String source);
}
