package com.quavatro.inke.base.track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects tracked events and uploads them in batches: the first event after an upload starts the
 * interval, and when it ends everything collected so far goes out in one batch. A batch the
 * server refused goes back into the cache, ahead of newer events, and out with the next round.
 */
public class Tracker {
    private final long intervalMillis;
    private final boolean enabled;
    private final TrackUploader uploader;
    private final TrackConfig config;

    private final List<TrackData> cache = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "tracker");
        thread.setDaemon(true);
        return thread;
    });
    private boolean scheduled;

    /**
     * @param enabled false drops every event
     */
    public Tracker(long intervalMillis, boolean enabled, TrackUploader uploader, TrackConfig config) {
        this.intervalMillis = intervalMillis;
        this.enabled = enabled;
        this.uploader = uploader;
        this.config = config;
    }

    public void track(Object event) {
        if (!enabled || event == null) {
            return;
        }
        TrackData data = new TrackData();
        String name = event.getClass().getSimpleName();
        data.type = name.startsWith("Track") ? name.substring("Track".length()) : name;
        data.data = event;
        data.when = String.valueOf(System.currentTimeMillis());
        Integer uid = config.uidSupplier.get();
        data.userId = String.valueOf(uid == null ? 0 : uid);
        data.session = TrackerInitializer.getSessionKey();
        data.path = config.pathSupplier.get();
        data.logId = config.logIdSupplier.get();
        data.chk = config.chkSupplier.call(data);
        synchronized (this) {
            cache.add(data);
            if (!scheduled) {
                scheduled = true;
                timer.schedule(this::flush, intervalMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Takes what is cached out as one batch and uploads it.
     */
    void flush() {
        final List<TrackData> batch;
        synchronized (this) {
            scheduled = false;
            if (cache.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(cache);
            cache.clear();
        }
        uploader.upload(batch, () -> { }, () -> retry(batch));
    }

    private synchronized void retry(List<TrackData> batch) {
        cache.addAll(0, batch);
        if (!scheduled) {
            scheduled = true;
            timer.schedule(this::flush, intervalMillis, TimeUnit.MILLISECONDS);
        }
    }
}
