/*
 * Carries one web page request as a Serializable value. The constructors set the url plus an
 * optional title and download-cancel flag. setFrom is the only setter, and every field is read
 * through a getter.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.webservice;

import com.quavatro.cyvozo.mechanism.http.RequestParams;

import java.io.Serializable;

/**
 * What InKeWebActivity opens: the page (url and title), where it was opened from, the view type,
 * the file name and cancel rule for downloads, and what sharing the page shares.
 */
public class WebKitParam implements Serializable {
    /**
     * Starts empty, so the constructors that take no title leave it as an empty string rather than
     * null.
     */
    private String title = "";
    private String url;
    private String from;
    private int type;
    private String downFileName;
    /**
     * Downloads may be cancelled unless a constructor is passed false.
     */
    private boolean downCancelAllow = true;
    private String share_title;
    private String share_desc;
    private String share_img;

    public WebKitParam(String url) {
        this.url = url;
    }

    public WebKitParam(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public WebKitParam(String url, boolean downCancelAllow) {
        this.url = url;
        this.downCancelAllow = downCancelAllow;
    }

    /**
     * Note the argument order here: title, flag, url. It reuses the title-url constructor and then
     * overrides the default cancel flag.
     */
    public WebKitParam(String title, boolean downCancelAllow, String url) {
        this(title, url);
        this.downCancelAllow = downCancelAllow;
    }

    /**
     * The url string is built from params once, here. Later changes to params do not reach this
     * object.
     */
    public WebKitParam(String title, RequestParams params) {
        this(title, params.buildUrl());
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_img() {
        return share_img;
    }
}
