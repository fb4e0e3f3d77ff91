/*
 * Checks how GiftQueueManager routes gifts: setUp writes a resource cache that maps three resource
 * ids to aids, then wires a manager for room r1 to a combo queue and a full-screen presenter. Each
 * test posts events straight to onEventMainThread, waits while both queues stay empty, and then
 * asserts which queues received a gift.
 */
package com.cyvozo.gift.overlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvozo.gift.continuegift.ContinueGiftQueue;
import com.cyvozo.gift.fullscreen.GiftPlayPresenter;
import com.cyvozo.gift.overlay.event.GiftTextImageHolder;
import com.cyvozo.gift.roomheart.HeartQueue;
import com.cyvozo.gift.util.GiftMessage;
import com.cyvozo.gift.util.GiftResourcePaths;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * Gifts reach the queue their resource's aid names: 5 the combo lanes, 103 the full-screen
 * queue; an unknown aid or another room's gift reaches none.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftQueueManagerTest {
    private GiftQueueManager manager;
    private ContinueGiftQueue combo;
    private GiftPlayPresenter fullScreen;

    @Before
    public void setUp() throws Exception {
        // The cache is written before any event is posted, so each gift's resource lookup can find
        // ids 7, 8 and 9; mkdirs is there because the parent folder may not exist yet.
        File cache = new File(GiftResourcePaths.giftResourceCachePath);
        cache.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(cache);
        // Resource 7 carries aid 5 (combo), 8 carries 103 (full screen) and 9 carries 999, which
        // neither queue takes.
        writer.write("{\"version\":1,\"resources\":[{\"id\":7,\"aid\":5},{\"id\":8,\"aid\":103},{\"id\":9,\"aid\":999}]}");
        writer.close();

        manager = new GiftQueueManager();
        manager.setRoomId("r1");
        // The combo queue is bound to r1, the same room id the manager was given.
        combo = new ContinueGiftQueue(ContinueGiftQueue.DEFAULT_CHANNEL, null, null, "r1");
        fullScreen = new GiftPlayPresenter(new UserModel());
        manager.setContinueGiftPresenter(combo);
        manager.setFullScreenPresenter(fullScreen);
        manager.setHeartPresenter(new HeartQueue());
    }

    private static GiftMessage gift(int resourceId) {
        GiftMessage message = new GiftMessage();
        message.resourceId = resourceId;
        message.sender = new UserModel();
        message.sender.id = 42;
        return message;
    }

    /**
     * The resource comes from the disk cache on a background thread; the main looper is left
     * paused so the queue's tick does not take the queued gifts.
     */
    private void awaitDispatch() throws InterruptedException {
        // Polls every 50 ms, at most 40 times (about 2 s), while both queues are empty; the
        // routing test can stop early, but the drop test always waits the full time.
        for (int i = 0; i < 40 && combo.isQueueEmpty() && fullScreen.isQueueEmpty(); i++) {
            Thread.sleep(50);
        }
        // The extra 200 ms lets the second posted gift reach its queue after the first one has
        // filled its own.
        Thread.sleep(200);
    }

    @Test
    public void routesByResourceAid() throws Exception {
        manager.onEventMainThread(new GiftTextImageHolder("r1", gift(7)));
        manager.onEventMainThread(new GiftTextImageHolder("r1", gift(8)));
        awaitDispatch();

        assertFalse(combo.isQueueEmpty());
        assertFalse(fullScreen.isQueueEmpty());
    }

    @Test
    public void dropsUnknownAidAndOtherRooms() throws Exception {
        // Aid 999 is neither 5 nor 103.
        manager.onEventMainThread(new GiftTextImageHolder("r1", gift(9)));
        // Resource 7 would go to combo, but the holder names room r2, not the manager's r1.
        manager.onEventMainThread(new GiftTextImageHolder("r2", gift(7)));
        awaitDispatch();

        assertTrue(combo.isQueueEmpty());
        assertTrue(fullScreen.isQueueEmpty());
    }
}
