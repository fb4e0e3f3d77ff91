package com.quavatro.cyvozo.network.download;

/**
 * One download's state: its URL, the file it writes and its status.
 */
public class DownloadTask {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;

    private final String url;
    private final String folder;
    private final String fileName;
    private volatile int status = STATUS_WAITING;

    DownloadTask(String url, String folder, String fileName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    /** The name of the file in its folder. */
    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == STATUS_FINISHED;
    }
}
