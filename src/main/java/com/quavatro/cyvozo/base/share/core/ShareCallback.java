/*
 * Receives a share's lifecycle: onStart first, then either onComplete with one of the three codes
 * below, or onError with a message.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * ShareSender 的分享回调：onStart 在分享开始时，onComplete 带结果码 200 成功、201 取消、202 出错
 */
public abstract class ShareCallback {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_CANCEL = 201;
    public static final int CODE_ERROR = 202;

    public abstract void onStart(ShareTarget target);

    /**
     * Protected, so only subclasses and classes in this package, such as ShareClient, can call it.
     */
    protected abstract void onComplete(ShareTarget target, int resultCode, Throwable throwable);

    public abstract void onError(ShareTarget target, String errorMsg);
}
