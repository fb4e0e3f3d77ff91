package com.quavatro.cyvozo.network.download.param;

/**
 * One file to download: its URL, the folder to save it in and the name to save it under (the
 * URL's last path segment when not set).
 */
public class ReqDonwloadParam {
    public String url;
    public String folder;
    public String fileName;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }
}
