/*
 * Holds the shared request parameters sent with HTTP calls and renders them three ways: as a query
 * string, as a raw map and as HttpParams. All three use the same short keys, such as lc, cv and
 * uid. Callers fill the public fields first, and nothing here validates them. Only the query
 * string form URL-encodes values, and it reads ua and vv from AppConfig and SDKToolkit rather than
 * from the userAgent and sdkVersion fields.
 */
package com.quavatro.cyvozo.mechanism.http;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommonHttpParams {
    public String locale;
    public String clientVersion;
    public String countryCode;
    /**
     * userId goes out as uid and sessionId as sid; each field's key is fixed in the three
     * conversion methods below.
     */
    public String userId;
    public String userAgent;
    public String sessionId;
    public String deviceId;
    public String imsi;
    public String imei;
    public String iccid;
    public String connectionType;
    public String sdkVersion;
    public String androidId;

    // 系统版本
    public String osVersion;

    /**
     * Preset defaults, sent as appid and source_name unless a caller overwrites them.
     */
    public String appId = "lite";

    public String sourceName = "live_sdk";
    public String protocol;

    public String smid;
    public String mtId;
    public String mtxId;

    public String logId;
    public String cpu;
    public String ram;

    public CommonHttpParams() {
    }

    @Override
    public String toString() {
        // Fields are appended as they are, so a null field shows as the text null and reserved
        // characters pass through; only ua, mtid, mtxid, smid and logid go through encoding.
        StringBuffer sb = new StringBuffer();
        sb.append("lc=").append(this.locale).append("&").append("cv=").append(this.clientVersion)
                .append("&").append("cc=").append(this.countryCode).append("&").append("ua=")
                .append(this.getEncodedUserAgent()).append("&").append("uid=").append(this.userId)
                .append("&").append("sid=").append(this.sessionId).append("&").append("devi=")
                .append(this.deviceId).append("&").append("imsi=").append(this.imsi).append("&")
                .append("imei=").append(this.imei).append("&").append("icc=").append(this.iccid)
                .append("&").append("conn=").append(this.connectionType).append("&").append("vv=")
                .append(SDKToolkit.Version()).append("&").append("aid=").append(this.androidId)
                .append("&").append("osversion=").append(this.osVersion).append("&").append("mtid=")
                .append(encodeParam(this.mtId)).append("&").append("mtxid=")
                .append(encodeParam(this.mtxId)).append("&").append("proto=").append(this.protocol)
                .append("&smid=").append(encodeParam(this.smid));

        // Continues the same query string; the keys here already carry their leading ampersand.
        sb.append("&logid=").append(encodeParam(this.logId)).append("&cpu=").append(this.cpu)
                .append("&ram=").append(this.ram).append("&appid=").append(this.appId)
                .append("&source_name=").append(this.sourceName);

        return sb.toString();
    }

    /**
     * Returns an untyped HashMap with the same keys as toString, holding unencoded field values
     * with nulls included; vv comes from the sdkVersion field here.
     */
    public Map toMap() {
        HashMap paramMap = new HashMap();
        paramMap.put("lc", this.locale);
        paramMap.put("cv", this.clientVersion);
        paramMap.put("cc", this.countryCode);
        paramMap.put("ua", this.userAgent);
        paramMap.put("uid", this.userId);
        paramMap.put("sid", this.sessionId);
        paramMap.put("devi", this.deviceId);
        paramMap.put("imsi", this.imsi);
        paramMap.put("imei", this.imei);
        paramMap.put("icc", this.iccid);
        paramMap.put("conn", this.connectionType);
        paramMap.put("vv", this.sdkVersion);
        paramMap.put("aid", this.androidId);
        paramMap.put("osversion", this.osVersion);
        paramMap.put("proto", this.protocol);
        paramMap.put("smid", this.smid);
        paramMap.put("mtid", this.mtId);
        paramMap.put("mtxid", this.mtxId);

        paramMap.put("logid", this.logId);
        paramMap.put("cpu", this.cpu);
        paramMap.put("ram", this.ram);

        paramMap.put("appid", this.appId);
        paramMap.put("source_name", this.sourceName);
        return paramMap;
    }

    /**
     * Same keys and raw values as toMap, put into an HttpParams instead.
     */
    public HttpParams toHttpParams() {
        HttpParams paramMap = new HttpParams();
        paramMap.put("lc", this.locale);
        paramMap.put("cv", this.clientVersion);
        paramMap.put("cc", this.countryCode);
        paramMap.put("ua", this.userAgent);
        paramMap.put("uid", this.userId);
        paramMap.put("sid", this.sessionId);
        paramMap.put("devi", this.deviceId);
        paramMap.put("imsi", this.imsi);
        paramMap.put("imei", this.imei);
        paramMap.put("icc", this.iccid);
        paramMap.put("conn", this.connectionType);
        paramMap.put("vv", this.sdkVersion);
        paramMap.put("aid", this.androidId);
        paramMap.put("osversion", this.osVersion);
        paramMap.put("proto", this.protocol);
        paramMap.put("smid", this.smid);

        paramMap.put("mtid", this.mtId);
        paramMap.put("mtxid", this.mtxId);

        paramMap.put("logid", this.logId);
        paramMap.put("cpu", this.cpu);
        paramMap.put("ram", this.ram);
        paramMap.put("appid", this.appId);
        paramMap.put("source_name", this.sourceName);
        return paramMap;
    }

    /**
     * URLEncoder.encode throws NullPointerException on null, which the broad catch absorbs, so a
     * null field comes back as null after a log line; any failure returns the input unchanged.
     */
    private String encodeParam(String param) {
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (Exception ex) {
            Logger.d(true, "paramEncoder Error:%s", new Object[]{param});
        }
        return param;
    }

    /**
     * Removes every space before encoding, e.g. Mozilla/5.0 (Linux) becomes Mozilla/5.0(Linux) and
     * then Mozilla%2F5.0%28Linux%29. Returns an empty string if UTF-8 is rejected.
     */
    private String getEncodedUserAgent() {
        String temp = "";
        try {
            temp = URLEncoder.encode(AppConfig.userAgent.replace(" ", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.d(true, "getUaEncoder Error", new Object[0]);
        }

        return temp;
    }

}
