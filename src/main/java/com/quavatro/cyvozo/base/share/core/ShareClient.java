/*
 * Starts a share through a private ShareManager and turns its ShareListener events into
 * ShareCallback calls. Success, error and cancel become onComplete with CODE_SUCCESS, CODE_ERROR
 * or CODE_CANCEL, and a message becomes onError.
 */
package com.quavatro.cyvozo.base.share.core;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;

/**
 * 分享入口：交给 ShareManager 分享，把 ShareListener 的结果转成 ShareCallback 的结果码
 */
public class ShareClient implements ShareSender {
    private final ShareManager shareManager = new ShareManager();

    @Override
    public void share(Activity activity, ShareTarget target, ShareParams params, final ShareCallback callback) {
        // onStart runs before ShareManager is asked to share, so it comes ahead of any result.
        if (callback != null) {
            callback.onStart(target);
        }
        // With no callback, no listener is passed, so the listener's calls on callback below never
        // meet a null.
        shareManager.share(activity, target, params, callback == null ? null : new ShareListener() {
            @Override
            public void onSuccess(ShareTarget target) {
                callback.onComplete(target, ShareCallback.CODE_SUCCESS, null);
            }

            @Override
            public void onError(ShareTarget target, int errorCode) {
                // The platform's error code is dropped. Both error paths report CODE_ERROR, and
                // only the exception path passes its throwable on.
                callback.onComplete(target, ShareCallback.CODE_ERROR, null);
            }

            @Override
            public void onErrorWithException(ShareTarget target, int errorCode, Throwable t) {
                callback.onComplete(target, ShareCallback.CODE_ERROR, t);
            }

            @Override
            public void onMessage(ShareTarget target, String msg) {
                callback.onError(target, msg);
            }

            @Override
            public void onCancel(ShareTarget target) {
                callback.onComplete(target, ShareCallback.CODE_CANCEL, null);
            }
        });
    }
}
