/*
 * Response wrapper that parses the whole body into an instance of the given model class and
 * exposes it through getData. data stays null when the body is empty or parsing fails.
 */
package com.quavatro.cyvozo.business.login.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.network.http.response.BaseJsonResponse;

import org.json.JSONObject;

public class LoginResponseWrapper<E> extends BaseJsonResponse {

    private static final String TAG = LoginResponseWrapper.class.getSimpleName();
    private Class<E> modelClass;
    protected E data;

    /**
     * The class object is kept because the generic type is erased at runtime, and JsonUtils needs
     * it to build E.
     */
    public LoginResponseWrapper(Class<E> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public void onResponse(String content) {
        // Any exception, including one from toJsonObject on malformed content, is swallowed and
        // leaves data unchanged.
        try {
            JSONObject json = toJsonObject(content);
            if (!TextUtils.isEmpty(content)) {
                parseJson(content, json);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean parseJson(String content, JSONObject json) {
        data = JsonUtils.fromJson(content, modelClass);
        return data != null;
    }

    public E getData() {
        return data;
    }
}
