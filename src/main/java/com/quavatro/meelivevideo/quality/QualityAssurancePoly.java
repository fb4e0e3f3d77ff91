/*
 * Keeps the latest figures the caller sets and measures interruptions from wall-clock time between
 * setInteruption and setContinue. buildRecord turns all fields into one JSON object under the
 * instance lock; submit writes it to the Android log at info level. After _release the object
 * writes nothing more, so a late init record is dropped.
 */
package com.quavatro.meelivevideo.quality;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality log of one published or played stream: what stream and address, the bytes per second
 * sent or received, how often and how long it was interrupted. The init record goes out when the
 * stream starts and the summary when it is released; each is written to the log as one JSON line.
 */
public class QualityAssurancePoly {
    private static final String TAG = "QualityAssurance";

    private int logType;
    private String streamId;
    private String userId;
    private boolean publish;
    private String url;
    private String serverIp;
    private String sessionId;
    private boolean fastServer;
    private String customJson;
    private int sendBytesPerSecond;
    private int receiveBytesPerSecond;
    private int videoBytesPerSecond;
    private int interruptions;
    /**
     * Zero means the stream is flowing; otherwise it is the wall-clock time the open interruption
     * began.
     */
    private long interruptedSince;
    private long interruptedMillis;
    private boolean released;

    public void changeLogType(int logType) {
        this.logType = logType;
    }

    public void setCustomStreamId(String streamId, String userId) {
        this.streamId = streamId;
        this.userId = userId;
    }

    public void setStreamURL(boolean publish, String url, String serverIp, String sessionId, boolean fastServer) {
        this.publish = publish;
        this.url = url;
        this.serverIp = serverIp;
        this.sessionId = sessionId;
        this.fastServer = fastServer;
    }

    public void setCustomJsonString(String json) {
        this.customJson = json;
    }

    public void setSendBytesPerSecond(int bytes) {
        this.sendBytesPerSecond = bytes;
    }

    public void setStreamBitrate(int audioBytesPerSecond, int videoBytesPerSecond) {
        // The receive rate is the sum of both: 16000 audio and 200000 video give recv_bps 216000
        // and video_bps 200000.
        this.receiveBytesPerSecond = audioBytesPerSecond + videoBytesPerSecond;
        this.videoBytesPerSecond = videoBytesPerSecond;
    }

    /** The stream stopped flowing; counted once until setContinue. */
    public synchronized void setInteruption() {
        // Further calls while already interrupted neither count again nor move the start time.
        if (interruptedSince == 0) {
            interruptions++;
            interruptedSince = System.currentTimeMillis();
        }
    }

    public synchronized void setContinue() {
        if (interruptedSince != 0) {
            // Interrupted at 10000 ms and continued at 12500 ms adds 2500 ms to the total.
            interruptedMillis += System.currentTimeMillis() - interruptedSince;
            interruptedSince = 0;
        }
    }

    public void submitInitStreamLog() {
        submit("init");
    }

    public synchronized void _release() {
        if (released) {
            return;
        }
        // Closes any open interruption so its time up to now counts in the summary.
        setContinue();
        submit("summary");
        // Set after submit, because submit writes nothing once released; repeated calls return
        // above.
        released = true;
    }

    synchronized String buildRecord(String kind) {
        JSONObject o = new JSONObject();
        try {
            // In org.json a null value removes the key, so unset strings are left out of the
            // record.
            o.put("kind", kind).put("type", logType).put("publish", publish)
                    .put("stream_id", streamId).put("uid", userId).put("url", url)
                    .put("ip", serverIp).put("session", sessionId).put("fast", fastServer)
                    .put("send_bps", sendBytesPerSecond).put("recv_bps", receiveBytesPerSecond)
                    .put("video_bps", videoBytesPerSecond).put("interruptions", interruptions)
                    .put("interrupted_ms", interruptedMillis);
            if (customJson != null) {
                // Text that is not valid JSON throws; the fields above are already in, so the
                // record still goes out without "custom".
                o.put("custom", new JSONObject(customJson));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad quality record: " + e.getMessage());
        }
        return o.toString();
    }

    private void submit(String kind) {
        if (!released) {
            Log.i(TAG, buildRecord(kind));
        }
    }
}
