/*
 * Carries out point conversions and the point-list lookup, each asynchronously. convertToGold and
 * convertToProp build their own ParamEntity and start the request through HttpRequestHelper with
 * an anonymous ResponseListener. They report only on a body with dm_error 0 or on a failure with a
 * nonempty message. getPointList and convertProp instead subscribe to Observables from
 * ConversionManager on the Android main thread. They answer a non-null HttpCallback with a code: 0
 * on success, the server's positive error code, or -1. No instance state is kept; each call builds
 * its own request.
 */
package com.quavatro.cyvozo.business.commercial.gain.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.PointToGoldModel;
import com.quavatro.cyvozo.business.commercial.gain.model.manager.ConversionManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.ResponseListener;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 转换模型实现类
 */
public class ConversionModelImpl implements ConversionModel {
    private static final String TAG = ConversionModelImpl.class.getSimpleName();


    /**
     * 请求转换成金币
     * @param pointCustom 音浪数
     * @param callback 转换回调
     */
    @Override
    public void convertToGold(long pointCustom, final GoldConversionCallback callback) {
        // Pure delegation; the number of gold coins arrives later through the callback, not as a
        // return value.
        requestGoldConversion(pointCustom, callback);
    }

    /**
     * 请求转换成金币
     * @param pointCustom 音浪数
     * @param callback 转换回调
     */
    private void requestGoldConversion(long pointCustom, final GoldConversionCallback callback) {
        // requestPointToGold returns an Observable, and the subscribe() at the end passes no
        // Subscriber, so this ResponseListener is the only place the outcome is handled.
        requestPointToGold(pointCustom, new ResponseListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // The cast relies on the listener getting back the HttpResponse2 built in
                // requestPointToGold for PointToGoldModel; any other response type here would
                // throw ClassCastException.
                HttpResponse2<PointToGoldModel> response = (HttpResponse2<PointToGoldModel>) httpResponse;
                handleGoldResponse(response);
            }

            public void handleGoldResponse(HttpResponse2<PointToGoldModel> response) {
                // A null response, a missing body or a nonzero dm_error all return here without
                // calling the callback, so the caller gets neither onGoldReceived nor onError.
                if (response == null) {
                    // 业务返回结果为空
                    return;
                }

                PointToGoldModel goldModel = response.getData();
                if (goldModel == null || goldModel.dm_error != 0) {
                    return;
                }

                // Reached only when the body exists and its dm_error is exactly 0; for example, a
                // body with gold_num 30 gives onGoldReceived(30).
                callback.onGoldReceived(goldModel.gold_num);
            }

            // The numeric error code is not passed on; callers see only the message text.
            @Override
            public void onFail(int error, String errorString) {
                // A null or empty message is dropped, so onError is never called with an empty
                // string.
                if (!TextUtils.isEmpty(errorString)) {
                    callback.onError(errorString);
                }
            }
        }).subscribe();
    }

    /**
     * 请求转换为道具
     * @param pointCustom 音浪数
     * @param callback 转换回调
     */
    @Override
    public void convertToProp(long pointCustom, final ConversionCallback callback) {
        // The nonce and timestamp are computed once and reused, because the same values must
        // appear both in the secret input and in the request fields.
        final int nonce = ConversionUtils.randomNonce();
        final long timestamp = ConversionUtils.currentTimeSeconds();
        // Joins pointCustom, nonce, timestamp, uid and session with '#'; for example, 500, 42,
        // 12345, uid 7 and session s give "500#42#12345#7#s".
        String hash = pointCustom + "#" + nonce + "#" + timestamp + "#";
        hash += UserManager.getInstance().getUid() + "#" + UserManager.getInstance().getSession();
        // getBytes() uses the platform default charset; the string returned by
        // TextFileReader.readFromBytes is what goes out as the secret field.
        final String secret = TextFileReader.readFromBytes(hash.getBytes());

        // This path uses requestPropConversion below, which fills PointToGoldCustomParam and goes
        // through requestWithBuilder, not the plain request used for gold.
        requestPropConversion(pointCustom, nonce, timestamp, secret, new ResponseListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // The cast expects the HttpResponse2 built for BaseModel in requestPropConversion.
                HttpResponse2<BaseModel> response = (HttpResponse2<BaseModel>) httpResponse;
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<BaseModel> response) {
                // As in the gold path, a null response, a missing body or a nonzero dm_error end
                // here without onSuccess or onError.
                if (response == null) {
                    // 业务返回结果为空
                    return;
                }

                BaseModel baseModel = response.getData();
                if (baseModel == null || baseModel.dm_error != 0) {
                    return;
                }

                // Success carries no payload; the callback only learns that dm_error was 0.
                callback.onSuccess();
            }

            @Override
            public void onFail(int error, String errorString) {
                // An empty or null message never reaches onError.
                if (!TextUtils.isEmpty(errorString)) {
                    callback.onError(errorString);
                }
            }
        }).subscribe();
    }

    /**
     * 请求将音浪转换为金币
     * @param pointCustom 音浪数量
     * @param responseListener 网络回调
     * @return 请求异步句柄
     */
    private Observable<HttpResponse2<PointToGoldModel>> requestPointToGold(
            long pointCustom, ResponseListener responseListener) {
        // The param's ApiInfo annotation supplies the url key, builder class and needSession flag,
        // so only the point count is set here.
        PointToGoldParam param = new PointToGoldParam();
        param.point_custom = pointCustom;

        // The HttpResponse2 created here is the object onSuccess later casts; its class argument
        // decides what the body is parsed into.
        return HttpRequestHelper.request(param, new HttpResponse2(PointToGoldModel.class), responseListener, (byte) 0);
    }

    /**
     * 请求将音浪数量转换为道具
     * @param pointCustom 音浪数量
     * @param nonce 随机数
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param responseListener 网络回调
     * @return 请求异步句柄
     */
    private Observable<HttpResponse2<BaseModel>> requestPropConversion(
            long pointCustom, int nonce, long timestamp, String secret, ResponseListener responseListener) {
        // Each argument is copied to the matching field, so the values sent must be the same ones
        // convertToProp used to build the secret string.
        PointToGoldCustomParam param = new PointToGoldCustomParam();
        param.point_custom = pointCustom;
        param.nonce = nonce;
        param.timestamp = timestamp;
        param.secret = secret;

        // Unlike requestPointToGold, this goes through requestWithBuilder.
        return HttpRequestHelper.requestWithBuilder(
                param, new HttpResponse2(BaseModel.class), responseListener, (byte) 0);
    }

    @Override
    public void getPointList(final HttpCallback<ConversionPointListModel> callback) {
        // observeOn(mainThread) makes onNext and onError, and so the callback, run on the Android
        // main thread.
        ConversionManager.getPointList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Any error signalled by the stream is reported the same way as a null
                            // response: no model and code -1.
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so items arrive as Object; the cast relies on
                        // getPointList emitting HttpResponse2<ConversionPointListModel>.
                        HttpResponse2<ConversionPointListModel> response = (HttpResponse2<ConversionPointListModel>) o;
                        handleResponse(response);
                    }
                    public void handleResponse(HttpResponse2<ConversionPointListModel> response) {
                        // With a non-null callback, each response gives one onResult call: (data,
                        // 0) on success, (error model, code) for a positive error code, and (null,
                        // -1) otherwise.
                        if (callback != null) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    callback.onResult(response.getData(), 0);
                                } else {
                                    // Only a positive code builds an error model; for example,
                                    // code 5 with message m gives onResult(model with dm_error 5
                                    // and error_msg m, 5), while 0 or a negative code falls
                                    // through to (null, -1).
                                    if (response.getErrorCode() > 0) {
                                        ConversionPointListModel model = new ConversionPointListModel();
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
    public void convertProp(int product_id, int nonce, long timestamp, String secret, final HttpCallback<BaseModel> callback) {
        // Unlike convertToProp, the nonce, timestamp and secret come from the caller and are
        // forwarded unchanged, and a product_id is sent instead of a point count.
        ConversionManager.requestPropConversion(product_id, nonce, timestamp, secret)
                .observeOn(AndroidSchedulers.mainThread())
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
                        HttpResponse2<BaseModel> response = (HttpResponse2<BaseModel>) o;
                        handleResponse(response);
                    }
                    // Same outcome mapping as getPointList, with BaseModel as the body type.
                    public void handleResponse(HttpResponse2<BaseModel> response) {
                        if (callback != null) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    callback.onResult(response.getData(), 0);
                                } else {
                                    if (response.getErrorCode() > 0) {
                                        // The error is wrapped in a fresh BaseModel so callers can
                                        // read dm_error and error_msg the same way they would on a
                                        // success.
                                        BaseModel model = new BaseModel();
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

    /**
     * 音浪转道具接口
     */
    public interface ConversionCallback{
        /**
         * 音浪转道具成功
         */
        void onSuccess();

        /**
         * 音浪转道具失败
         *
         * @param msg 错误信息
         */
        void onError(String msg);
    }

    /**
     * 音浪转金币接口
     */
    public interface GoldConversionCallback {
        /**
         * 音浪转金币成功
         *
         * @param goldNumber 金币数量
         */
        void onGoldReceived(int goldNumber);


        /**
         * 音浪转金币失败
         *
         * @param msg 错误信息
         */
        void onError(String msg);
    }

    /**
     * 音浪转金币参数
     */
    @NetworkBuilderAnnotations.ApiInfo(needSession = true, urlKey = "CONVERSION_POINT2GOLD", builder = InkeDefaultURLBuilder.class)
    private static class PointToGoldParam extends ParamEntity {
        /**
         * Set from the pointCustom argument in requestPointToGold.
         */
        long point_custom;
    }

    /**
     * Same session flag and URL builder as PointToGoldParam, but a different url key and three
     * extra fields for the prop path.
     */
    @NetworkBuilderAnnotations.ApiInfo(needSession = true, urlKey = "CONVERSION_PROP_CUSTOM", builder = InkeDefaultURLBuilder.class)
    private static class PointToGoldCustomParam extends ParamEntity {
        /**
         * The four fields are filled in requestPropConversion, in the same order in which
         * convertToProp builds the secret input.
         */
        long point_custom;
        int nonce;
        long timestamp;
        String secret;
    }
}
