package com.quavatro.cyvozo.network.http;

import android.content.Context;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.IParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends request classes to the backend and hands back their parsed answers.
 * <p>
 * Each call returns a cold Observable: on subscription the request runs on the io scheduler, and
 * the answer is emitted on the main thread after the callback was told. Failed answers are
 * emitted too: dm_error not 0, or {@link HttpResponse#ERROR_NETWORK} when none arrived.
 * <p>
 * The type byte: {@link #TYPE_NETWORK} always asks the backend; {@link #TYPE_CACHE_FALLBACK}
 * answers from the last successful body of the same cache key when the backend can't be reached.
 */
public class HttpClient {

    public static final byte TYPE_NETWORK = 0;
    public static final byte TYPE_CACHE_FALLBACK = 1;

    /** Code of a request that was not sent because it needs a session and none is held. */
    public static final int ERROR_NO_SESSION = -2;

    private static final int CACHE_SIZE = 64;
    private static volatile HttpClient instance;
    private static volatile OkHttpClient okHttpClient;

    private final Map<String, String> cache = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private HttpClient() {
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static HttpClient with(Context context) {
        return getInstance(context);
    }

    /** The one okhttp client every request of the app goes through. */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (HttpClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    public <T extends HttpResponse> Observable<T> request(final IParamEntity paramEntity, final T response,
            final HttpCallback<T> callback, final byte type) {
        return Observable.fromCallable(() -> execute(paramEntity, response, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(r -> {
                    if (callback != null) {
                        if (r.isSuccess()) {
                            callback.onSuccess(r);
                        } else {
                            callback.onFail(r.getErrorCode(), r.getErrorMessage());
                        }
                    }
                });
    }

    public <T extends HttpResponse> Observable<T> requestWithType(IParamEntity paramEntity, T response,
            HttpCallback<T> callback, byte type) {
        return request(paramEntity, response, callback, type);
    }

    /**
     * Runs the request on the calling thread and fills the response. A request that gets no
     * answer (and no cached one) leaves it failed with {@link HttpResponse#ERROR_NETWORK}.
     */
    public <T extends HttpResponse> T execute(IParamEntity paramEntity, T response, byte type) {
        final DefaultURLBuilder builder = paramEntity.getBuilder();
        builder.parse(paramEntity);
        final NetworkBuilderAnnotations.ApiInfo info = paramEntity.getApiInfo();
        if (info != null && info.needSession() && !builder.hasSession()) {
            response.onFailure(ERROR_NO_SESSION, "no session");
            return response;
        }
        final String key = builder.getCacheKey();
        String body;
        try (Response answer = getOkHttpClient().newCall(builder.buildRequest()).execute()) {
            if (!answer.isSuccessful()) {
                throw new IOException("HTTP " + answer.code() + " " + answer.message());
            }
            body = answer.body() == null ? "" : answer.body().string();
        } catch (IOException | IllegalArgumentException e) {
            synchronized (cache) {
                body = type == TYPE_CACHE_FALLBACK && key != null ? cache.get(key) : null;
            }
            if (body == null) {
                response.onFailure(HttpResponse.ERROR_NETWORK, e.getMessage());
                return response;
            }
        }
        response.onResponse(body);
        if (response.isSuccess() && key != null) {
            synchronized (cache) {
                cache.put(key, body);
            }
        }
        return response;
    }
}
