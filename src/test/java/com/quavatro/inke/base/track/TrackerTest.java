package com.quavatro.inke.base.track;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrackerTest {

    public static class TrackPayThird {
        public String platform;
    }

    private final List<List<TrackData>> batches = new ArrayList<>();
    private boolean accept;

    private final Tracker tracker = new Tracker(60_000, true, (list, onSuccess, onFailure) -> {
        batches.add(list);
        (accept ? onSuccess : onFailure).run();
    }, new TrackConfig(() -> "Main", () -> 42, () -> "log", data -> "chk" + data.userId));

    @Test
    public void eventsGoOutInOneBatchAndARefusedBatchGoesAgainFirst() {
        TrackPayThird first = new TrackPayThird();
        tracker.track(first);
        tracker.track(new TrackPayThird());
        tracker.flush();

        assertEquals(1, batches.size());
        assertEquals(2, batches.get(0).size());
        TrackData data = batches.get(0).get(0);
        assertEquals("PayThird", data.type);
        assertEquals("42", data.userId);
        assertEquals("chk42", data.chk);

        accept = true;
        tracker.track(new TrackPayThird());
        tracker.flush();
        tracker.flush();

        assertEquals(2, batches.size());
        assertEquals(3, batches.get(1).size());
        assertEquals(first, batches.get(1).get(0).data);
    }
}
