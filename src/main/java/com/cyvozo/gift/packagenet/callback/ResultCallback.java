package com.cyvozo.gift.packagenet.callback;

/**
 * 网络请求结果回调
 */
public interface ResultCallback<T> {
    /**
     * @param result  结果数据
     */
    void onResult(T result, int errorId);
}
