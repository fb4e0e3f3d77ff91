package com.quavatro.cyvozo.network.http.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP answer of the app's backend: a JSON object whose {@code dm_error} is 0 on success (with
 * {@code error_msg} telling why otherwise), parsed into the model class {@code E}.
 */
public class HttpResponse<E> {

    /** Code of an answer that never arrived, or whose body could not be read. */
    public static final int ERROR_NETWORK = -1;

    private static final Gson GSON = new Gson();

    protected Class<E> modelClass;
    protected E result;
    protected int errorCode;
    protected String errorMessage;
    protected boolean success;
    protected String content;

    public HttpResponse() {
    }

    public HttpResponse(Class<E> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * Takes the body: reads dm_error and error_msg, and on dm_error 0 parses the body with
     * {@link #parse}. The answer counts as a success when both pass.
     */
    public void onResponse(String content) {
        this.content = content;
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException | RuntimeException ignore) {
            // not a JSON object: parse decides
        }
        errorCode = json == null ? 0 : json.optInt("dm_error", 0);
        errorMessage = json == null ? null : json.optString("error_msg", null);
        boolean parsed = false;
        if (errorCode == 0) {
            try {
                parsed = parse(content, json);
            } catch (RuntimeException e) {
                errorMessage = e.toString();
            }
        }
        success = errorCode == 0 && parsed;
        if (errorCode == 0 && !parsed) {
            errorCode = ERROR_NETWORK;
        }
    }

    /** Marks the answer failed, as when the request never got one. */
    public void onFailure(int code, String message) {
        success = false;
        errorCode = code;
        errorMessage = message;
    }

    /**
     * Parses the body; the default reads the whole JSON object into the model class.
     *
     * @return whether a result was made
     */
    public boolean parse(String content, JSONObject json) {
        if (modelClass == null || content == null) {
            return false;
        }
        result = GSON.fromJson(content, modelClass);
        return result != null;
    }

    public boolean isSuccess() {
        return success;
    }

    public E getData() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The raw body. */
    public String getContent() {
        return content;
    }
}
