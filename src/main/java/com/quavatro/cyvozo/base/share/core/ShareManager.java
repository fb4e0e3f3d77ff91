/*
 * Runs one share at a time. share() validates the configuration, releases any unfinished previous
 * share, builds a platform share through ShareFactory and wraps the caller's listener in a
 * CallbackWrapper. The wrapper is handed to the platform share and is also driven directly by
 * share(), so synchronous exceptions and later platform callbacks both reach the caller through
 * it. Error and cancel callbacks release the share task and drop the caller's listener. share()
 * itself releases a share that reports isDone().
 */
package com.quavatro.cyvozo.base.share.core;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.quavatro.cyvozo.base.share.core.platform.BaseShare;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.Preconditions;
import com.quavatro.cyvozo.base.utils.log.Logger;

/**
 * 分享管理器
 */
public class ShareManager {
    private final ShareFactory shareFactory = new ShareFactory();
    /**
     * The share started by the last share() call; only one is held, so a new share() releases the
     * old one first.
     */
    private BaseShare currentShare;

    private ShareListener listenerWrapper;

    /**
     * 分享到第三平台
     *
     * @param activity Activity
     * @param target   分享目标
     * @param params   分享参数
     * @param callback 分享回调
     */
    public void share(@NonNull Activity activity,
                                         @NonNull ShareTarget target,
                                         @NonNull ShareParams params,
                                         @Nullable ShareListener callback) {

        ShareConfig.checkImageDownloader();
        Preconditions.checkNotNull(params, "shareParams 不能为null");

        // The previous listener gets no callback from here; only a warning is logged.
        if (currentShare != null) {
            currentShare.release();
            currentShare = null;

            Logger.warn(true, "开始下一次分享了，但是上一次分享还没有完成，activity: %s, target: %s, params: %s", activity, target, params);
        }

        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        this.listenerWrapper = callbackWrapper;

        BaseShare share = shareFactory.createShare(activity, target, callbackWrapper);
        // The task must be set before share.share() runs, so that an error callback fired during
        // sharing can release it.
        callbackWrapper.setShareTask(share);
        this.currentShare = share;

        if (share != null) {
            try {
                share.share(params);
                // Success is reported as soon as share.share() returns without throwing; a success
                // does not release the wrapper.
                callbackWrapper.onSuccess(target);
                if (share.isDone()) {
                    cancelCurrentShare();
                }

            } catch (ShareException e) {
                Logger.error(true, "分享过程中发生异常 target: %s, params: %s, exception=%s", target, params, e.getMessage());

                callbackWrapper.onErrorWithException(target, e.getCode(), e);
            } catch (Exception e) {
                Logger.error(true, "分享过程中发生异常 target: %s, params: %s, exception=%s", target, params, e.getMessage());
                // A failure that is not a ShareException is reported with code -236, while a
                // ShareException keeps the code from getCode().
                callbackWrapper.onErrorWithException(target, -236, e);
            }
        }
        else {
            // A null share is reported with code -237 and a new ShareException.
            callbackWrapper.onErrorWithException(target, -237, new ShareException("Unknown share type"));
        }
    }

    private void cancelCurrentShare() {
        if (currentShare != null) {
            currentShare.release();
        }

        currentShare = null;
    }

    /**
     * 回调代理，结束时释放分享任务和回调
     */
    private static class CallbackWrapper implements ShareListener {
        private ShareListener callback;

        @Nullable
        private BaseShare shareTask;

        CallbackWrapper(@Nullable ShareListener callback) {
            this.callback = callback;
        }

        void setShareTask(BaseShare shareTask) {
            this.shareTask = shareTask;
        }

        @Override
        public void onSuccess(ShareTarget target) {
            Logger.debug(true, "");

            if (callback != null) {
                callback.onSuccess(target);
            }
        }

        @Override
        public void onMessage(ShareTarget target, String msg) {
            Logger.debug(true, "");
            // A message is shown as a short Toast on the application context and is not forwarded
            // to the caller's listener.
            Toast.makeText(ResourceUtils.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(ShareTarget target, int errorCode) {
            Logger.debug(true, "");

            if (callback != null) {
                callback.onError(target, errorCode);
            }

            release();
        }

        @Override
        public void onErrorWithException(ShareTarget target, int errorCode, Throwable t) {
            Logger.warn(true, "", target, errorCode);

            if (callback != null) {
                callback.onErrorWithException(target, errorCode, t);
            }

            release();
        }

        @Override
        public void onCancel(ShareTarget target) {
            Logger.debug(true, "");

            if (callback != null) {
                callback.onCancel(target);
            }

            release();
        }

        /**
         * Clearing callback turns any later callback from the same share into a no-op for the
         * caller, so each caller sees at most one error or cancel.
         */
        private void release() {
            if (shareTask != null) {
                shareTask.release();
            }
            shareTask = null;
            callback = null;
        }
    }

}
