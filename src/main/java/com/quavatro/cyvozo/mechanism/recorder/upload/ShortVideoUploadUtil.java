/*
 * Prepares and parses the server exchanges for a short video upload. fillFileContent fills a
 * ShortVideoUploadFileEntity with digest text, and toJsonArray turns such entities into a JSON
 * array. requestUploadToken re-parses that array into ReqUploadTokenParamEntity items and sends
 * it, keeping the raw response body as the result. parseUploadAddressResult builds the
 * UploadAddressEntity objects that ShortVideoUploader uploads to.
 */
package com.quavatro.cyvozo.mechanism.recorder.upload;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.recorder.upload.util.FileDigest;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.ReqUploadTokenParamEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressFormEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressHeaderEntity;
import com.quavatro.cyvozo.mechanism.recorder.upload.entity.UploadAddressResultEntity;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ShortVideoUploadUtil {

    /**
     * Returns null, not an empty array, for an empty list, and requestUploadToken cannot accept
     * null. Each entity becomes one object in list order; an entity whose put throws is logged and
     * left out.
     */
    public static JSONArray toJsonArray(List<ShortVideoUploadFileEntity> shortVideoUploadFileEntities) {
        JSONArray jsonArray = null;
        if (!CollectionUtils.isEmpty(shortVideoUploadFileEntities)) {
            jsonArray = new JSONArray();
            for (ShortVideoUploadFileEntity shortVideoUploadFileEntity : shortVideoUploadFileEntities) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", shortVideoUploadFileEntity.type);
                    jsonObject.put("length", shortVideoUploadFileEntity.length);
                    jsonObject.put("", shortVideoUploadFileEntity.base64);
                    jsonObject.put("task", shortVideoUploadFileEntity.task);

                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return jsonArray;
    }

    /**
     * 解析上传地址
     */
    public static UploadAddressResultEntity parseUploadAddressResult(String json) {
        // A result object is always returned; when the text is not valid JSON the exception is
        // logged and the object keeps its empty response list.
        UploadAddressResultEntity rst = new UploadAddressResultEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            rst.dm_error = jsonObject.optInt("dm_error");
            rst.error_msg = jsonObject.optString("error_msg");

            JSONArray responseJsonArray = jsonObject.optJSONArray("response");
            // Each element of response becomes one UploadAddressEntity, appended in order.
            if (responseJsonArray != null && responseJsonArray.length() > 0) {
                for (int i = 0; i < responseJsonArray.length(); i++) {
                    JSONObject uploadAddressJSONObject = responseJsonArray.optJSONObject(i);
                    UploadAddressEntity uploadAddressEntity = new UploadAddressEntity();
                    uploadAddressEntity.method = uploadAddressJSONObject.optString("method");
                    uploadAddressEntity.url = uploadAddressJSONObject.optString("url");
                    uploadAddressEntity.effect_url = uploadAddressJSONObject.optString("effect_url");

                    UploadAddressHeaderEntity uploadAddressHeaderEntity = new UploadAddressHeaderEntity();
                    // Header values are read as JSON arrays and only the first element is kept, so
                    // {"X-Key":["v1","v2"]} stores X-Key=v1; values that are not arrays, or are
                    // empty arrays, are dropped.
                    JSONObject headersJsonObject = uploadAddressJSONObject.optJSONObject("headers");
                    if (headersJsonObject != null) {
                        Iterator<String> keys = headersJsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            JSONArray value = headersJsonObject.optJSONArray(key);
                            if (value != null && value.length() > 0) {
                                uploadAddressHeaderEntity.map.put(key, value.optString(0));
                            }
                        }
                        // headers is assigned only when a headers object exists; otherwise it
                        // stays null, and ShortVideoUploader.uploadToAddress needs it non-null.
                        uploadAddressEntity.headers = uploadAddressHeaderEntity;
                    }

                    UploadAddressFormEntity uploadAddressFormEntity = new UploadAddressFormEntity();
                    // Form values follow the same first-element rule and are stored in formModel,
                    // which also stays null when the form object is absent.
                    JSONObject formJSONObject = uploadAddressJSONObject.optJSONObject("form");
                    if (formJSONObject != null) {
                        Iterator<String> keys = formJSONObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            JSONArray value = formJSONObject.optJSONArray(key);
                            if (value != null && value.length() > 0) {
                                uploadAddressFormEntity.map.put(key, value.optString(0));
                            }
                        }
                        uploadAddressEntity.formModel = uploadAddressFormEntity;
                    }

                    rst.response.add(uploadAddressEntity);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return rst;
    }

    /**
     * Stores the file's digest as a hex string and in Base64 form.
     */
    public static void fillFileContent(ShortVideoUploadFileEntity shortVideoUploadFileEntity, File file) {
        // A null digest, from a file that could not be read, leaves the entity untouched.
        byte[] digest = FileDigest.digestFile(file);
        if (digest != null) {
            // realMd5 holds FileDigest.toHex output, which encodes with Base64Utils, while base64
            // below uses Android's Base64 without line wrapping.
            shortVideoUploadFileEntity.realMd5 = FileDigest.toHex(digest);
            String b = "";
            try {
                b = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (Error error) {

            }
            shortVideoUploadFileEntity.base64 = b;
        }
    }

    /**
     * 上传token请求
     */
    public static Observable<HttpResponse2<String>> requestUploadToken(JSONArray jsonArray, HttpCallback<HttpResponse2<String>> listener) {
        // jsonArray must be non-null because toString is called on it. Its values reach the
        // request only through ReqUploadTokenParamEntity's fields type, length, md5 and task.
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        param.resource = JsonUtils.parseList(jsonArray.toString(), ReqUploadTokenParamEntity.class);
        return HttpRequestHelper.requestWithType(param, new StringResponse(String.class), listener, (byte) 0);
    }

    /**
     * ApiInfo binds this parameter class to the UPLOAD_TOKEN URL key and InkeDefaultURLBuilder.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "UPLOAD_TOKEN", builder = InkeDefaultURLBuilder.class)
    private static class ReqUploadTokenParam extends ParamEntity {
        List<ReqUploadTokenParamEntity> resource;
    }

    private static class StringResponse extends HttpResponse2<String> {

        StringResponse(Class<String> cls) {
            super(cls);
        }


        @Override
        public boolean parse(String resultString, JSONObject json) {
            // The parsed json is ignored; any non-null body counts as success and is kept whole as
            // the result, which getToken and getData both return.
            result = resultString;
            return resultString != null;
        }

        public String getToken() {
            return result;
        }

        @Override
        public String getData() {
            return getToken();
        }
    }
}
