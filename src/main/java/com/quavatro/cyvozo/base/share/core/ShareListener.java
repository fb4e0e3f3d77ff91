/*
 * Defines the callbacks that every share reports its result through, plus an adapter that folds
 * error, exception and cancel into a single onFailed.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 所有分享结果都应该走这里地方
 */
public interface ShareListener {
    void onSuccess(ShareTarget target);

    void onError(ShareTarget target, int errorCode);

    void onErrorWithException(ShareTarget target, int errorCode, Throwable t);

    void onMessage(ShareTarget target, String msg);

    void onCancel(ShareTarget target);

    abstract class ShareListenerAdapter implements ShareListener {
        @Override
        public void onSuccess(ShareTarget target) {}

        @Override
        public void onMessage(ShareTarget target, String msg) {}

        /**
         * errorCode is discarded here: a plain error always reaches onFailed as code 200 with no
         * throwable and a cancel as 201, while an exception error keeps its own code.
         */
        @Override
        public final void onError(ShareTarget target, int errorCode) {
            onFailed(target, 200, null);
        }

        @Override
        public final void onErrorWithException(ShareTarget target, int errorCode, Throwable t) {
            onFailed(target, errorCode, t);
        }

        @Override
        public final void onCancel(ShareTarget target) {
            onFailed(target, 201, null);
        }

        protected abstract void onFailed(ShareTarget target, int code, Throwable e);
    }
}
