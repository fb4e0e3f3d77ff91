/*
 * URL builder that fills in atom parameters from HttpManager, maps a URL through
 * ServiceInfoManager and derives a cache key once parsing is done.
 */
package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.http.HttpsCommonParams;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.UrlJoiner;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.util.Map;

public class InkeURLBuilder extends DefaultURLBuilder {

    public InkeURLBuilder() {
        // Defaults the request type to 0; callers such as HttpRequestHelper may set it again
        // afterwards.
        setRequestType((byte) 0);
        setAtomParamsMap(HttpManager.getInstance().getAtomParamsMap());
    }

    @Override
    protected void parseAfter() {
        parseCacheKey();

    }

    @Override
    public void parseCacheKey() {
        // The key joins the url with the common and per-request parameter maps, so requests that
        // differ in any parameter get different keys.
        setCacheKey(parseCacheKey(url, commonParamsMap, paramsMap));
    }

    private String parseCacheKey(String url, Map... paramsMap) {
        String temp = UrlJoiner.getInstance().join(url, paramsMap);
        return TextFileReader.readFromString(temp);


    }

    @Override
    public String parseUrlInterceptor(String url) {
        // An empty or null URL yields null without consulting ServiceInfoManager.
        if (!StringUtils.isEmpty(url)) {
            return ServiceInfoManager.getInstance().getServiceUrl(url);
        }
        return null;
    }

    @Override
    public String urlEncryption(String url) {
        return url;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return HttpsCommonParams.create(url, HttpsCommonParams.parse(url));
    }
}
