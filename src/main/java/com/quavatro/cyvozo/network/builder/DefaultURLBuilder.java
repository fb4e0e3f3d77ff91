package com.quavatro.cyvozo.network.builder;

import com.google.gson.Gson;
import com.quavatro.cyvozo.network.http.param.IParamEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Turns a request class into an HTTP request: the URL key into a URL
 * ({@link #parseUrlInterceptor}), the atom and HTTPS common parameters, the request's own
 * parameters, the body for the request type and a cache key.
 * <p>
 * Request types: {@link #GET} sends every parameter in the query; {@link #POST} sends the common
 * parameters in the query and the request's parameters as a JSON body; {@link #POST_BYTES}, and
 * any POST of a request that holds raw bytes, posts those bytes.
 */
public class DefaultURLBuilder {

    public static final byte GET = 0;
    public static final byte POST = 1;
    public static final byte POST_BYTES = 4;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType BYTES = MediaType.parse("application/octet-stream");
    private static final Gson GSON = new Gson();

    protected String url;
    protected Map<String, String> commonParamsMap;
    protected Map<String, Object> paramsMap;

    private byte requestType = GET;
    private Map<String, String> atomParamsMap;
    private String cacheKey;
    private byte[] bytes;

    public void setRequestType(byte requestType) {
        this.requestType = requestType;
    }

    public byte getReqType() {
        return requestType;
    }

    public void setAtomParamsMap(Map<String, String> atomParamsMap) {
        this.atomParamsMap = atomParamsMap;
    }

    protected Map<String, String> getAtomParamsMap() {
        return atomParamsMap;
    }

    /** The common parameters of an https URL; the atom parameters unless a builder says other. */
    public Map<String, String> getHttpsCommonParams() {
        return getAtomParamsMap();
    }

    /** Maps a URL key to its URL; here the key is taken as the URL itself. */
    public String parseUrlInterceptor(String urlKey) {
        return urlKey;
    }

    public String urlEncryption(String url) {
        return url;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getUrl() {
        return url;
    }

    /** Whether the common parameters carry a session id. */
    public boolean hasSession() {
        return commonParamsMap != null && commonParamsMap.get("sid") != null && !commonParamsMap.get("sid").isEmpty();
    }

    /**
     * Reads the request: its URL (the directly given one, else the key through
     * {@link #parseUrlInterceptor}), its parameters and the common parameters.
     */
    public void parse(IParamEntity entity) {
        final NetworkBuilderAnnotations.ApiInfo info = entity.getApiInfo();
        final String requestUrl = entity.getRequestUrl();
        String target = requestUrl != null && !requestUrl.isEmpty() ? requestUrl
                : parseUrlInterceptor(info == null ? null : info.urlKey());
        if (target != null && info != null && info.encrypted()) {
            target = urlEncryption(target);
        }
        url = target;
        paramsMap = entity.getParams();
        bytes = entity.getBytes();
        commonParamsMap = new LinkedHashMap<>();
        if (info == null || info.withCommonParams()) {
            final Map<String, String> common = url != null && url.startsWith("https") ? getHttpsCommonParams() : getAtomParamsMap();
            if (common != null) {
                commonParamsMap.putAll(common);
            }
        }
        parseAfter();
    }

    /** Runs after {@link #parse}; makes the cache key. */
    protected void parseAfter() {
        parseCacheKey();
    }

    public void parseCacheKey() {
        setCacheKey(UrlJoiner.getInstance().join(url, commonParamsMap, paramsMap));
    }

    /** The HTTP request for the parsed request class and the builder's request type. */
    public Request buildRequest() {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("no url");
        }
        final Request.Builder builder = new Request.Builder();
        final byte type = getReqType();
        if (type == GET) {
            return builder.url(UrlJoiner.getInstance().join(url, commonParamsMap, toQuery(paramsMap))).get().build();
        }
        builder.url(UrlJoiner.getInstance().join(url, commonParamsMap));
        if (type == POST_BYTES || bytes != null) {
            return builder.post(RequestBody.create(BYTES, bytes == null ? new byte[0] : bytes)).build();
        }
        return builder.post(RequestBody.create(JSON, GSON.toJson(paramsMap))).build();
    }

    /** Plain values as text, lists and objects as JSON. */
    private static Map<String, String> toQuery(Map<String, Object> params) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                final Object v = e.getValue();
                if (v == null) {
                    continue;
                }
                final boolean plain = v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Character;
                query.put(e.getKey(), plain ? String.valueOf(v) : GSON.toJson(v));
            }
        }
        return query;
    }
}
