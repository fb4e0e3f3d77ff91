/*
 * Runs the conversion-rate and bind-state lookups from ConversionManager and turns each emitted
 * HttpResponse2 into one HttpCallback.onResult call on the Android main thread. Both methods share
 * the same mapping. A success gives the data with code 0. A positive code gives a new model
 * holding the server's error code and message. Any other failure, a null response or a stream
 * error gives null with -1. A null callback still lets the request be subscribed but reports
 * nothing.
 */
package com.quavatro.cyvozo.business.commercial.gain.model;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.model.manager.ConversionManager;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 转换结果查询实现类
 */
public class ConversionQueryImpl implements ConversionQuery {
    @Override
    public void getConversionRate(final HttpCallback<ConversionRateModel> callback) {
        // observeOn(mainThread) makes onNext and onError, and so the callback, run on the Android
        // main thread.
        ConversionManager.getConversionRate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Any error signalled by the stream ends as (null, -1), the same as a
                            // null response.
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so items arrive as Object; the cast relies on
                        // getConversionRate emitting HttpResponse2<ConversionRateModel>.
                        HttpResponse2<ConversionRateModel> response = (HttpResponse2<ConversionRateModel>) o;
                        handleResponse(response);
                    }
                    public void handleResponse(HttpResponse2<ConversionRateModel> response) {
                        if (callback != null) {
                            if (response != null) {
                                // isSuccess decides the branch before any error code is read; on
                                // success the parsed body is passed on with code 0.
                                if (response.isSuccess()) {
                                    callback.onResult(response.getData(), 0);
                                } else {
                                    // Only a positive code builds an error model; for example,
                                    // code 5 with message m gives onResult(model with dm_error 5
                                    // and error_msg m, 5), while 0 or a negative code gives (null,
                                    // -1).
                                    if (response.getErrorCode() > 0) {
                                        ConversionRateModel model = new ConversionRateModel();
                                        model.dm_error = response.getErrorCode();
                                        model.error_msg = response.getErrorMessage();
                                        callback.onResult(model, response.getErrorCode());
                                        return;
                                    }
                                    callback.onResult(null, -1);
                                }
                            } else {
                                callback.onResult(null, -1);
                            }
                        }
                    }
                });
    }

    @Override
    public void getIsBind(final HttpCallback<ConversionIsBindModel> callback) {
        // Same flow and result mapping as getConversionRate, with ConversionIsBindModel as the
        // body type.
        ConversionManager.getIsBind().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        HttpResponse2<ConversionIsBindModel> response = (HttpResponse2<ConversionIsBindModel>) o;
                        handleResponse(response);
                    }

                    public void handleResponse(HttpResponse2<ConversionIsBindModel> response) {
                        if (callback != null) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    callback.onResult(response.getData(), 0);
                                } else {
                                    if (response.getErrorCode() > 0) {
                                        // A fresh model is built from the response's error fields,
                                        // so callers get dm_error and error_msg even when no body
                                        // was parsed.
                                        ConversionIsBindModel model = new ConversionIsBindModel();
                                        model.dm_error = response.getErrorCode();
                                        model.error_msg = response.getErrorMessage();
                                        callback.onResult(model, response.getErrorCode());
                                        return;
                                    }
                                    callback.onResult(null, -1);
                                }
                            } else {
                                callback.onResult(null, -1);
                            }
                        }
                    }
                });
    }
}
