/*
 * A runtime exception that carries an error code; the one-argument constructor uses -1 as the
 * code.
 */
package com.quavatro.cyvozo.base.share.core;

/**
 * 分享过程中的异常，带一个错误码，ShareManager 把它交给回调的 onErrorWithException
 */
public class ShareException extends RuntimeException {
    private final int code;

    public ShareException(String message) {
        this(-1, message);
    }

    public ShareException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
