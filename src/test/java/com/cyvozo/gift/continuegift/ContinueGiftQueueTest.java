/*
 * Drives a combo queue directly, without a room, over the single lane of the default channel, and
 * checks the lane's count and sender after each showGift call. The same sender with the same gift
 * adds to the count. A different gift from that sender resets the count to the new amount. A
 * different sender takes the lane over with its own count.
 */
package com.cyvozo.gift.continuegift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceListModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A combo lane adds up the same sender's same gift; another gift restarts the count, and a new
 * sender takes the lane with its own count.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueGiftQueueTest {

    /**
     * Only id and name are set, and the name is derived from the id; every other field keeps its
     * default.
     */
    private static GiftModel gift(int id) {
        GiftModel gift = new GiftModel();
        gift.id = id;
        gift.name = "g" + id;
        return gift;
    }

    private static UserModel user(int id) {
        UserModel user = new UserModel();
        user.id = id;
        return user;
    }

    @Before
    public void initFresco() {
        // as the app's Fresco module does at start; the host has no native library folder
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mergesCombosOfTheSenderOnTheLane() {
        ContinueGiftViewContainer container = new ContinueGiftViewContainer(RuntimeEnvironment.getApplication(),
                ContinueGiftQueue.DEFAULT_CHANNEL, false);
        ContinueGiftQueue queue = new ContinueGiftQueue(ContinueGiftQueue.DEFAULT_CHANNEL, container, null, "r1");
        // The container builds its own lane and the queue draws into it, so the test reads counts
        // from this view.
        ContinueGiftView lane = (ContinueGiftView) container.getGiftChannel();
        GiftResourceListModel.NormalResource counted = new GiftResourceListModel.NormalResource();
        // The same resource goes with every gift below, so only the gift id and the sender vary
        // between calls.
        counted.aid = 5;
        UserModel alice = user(1);

        queue.showGift(gift(10), counted, alice, 3, ContinueGiftQueue.DEFAULT_CHANNEL);
        // Gift 10 from alice, first 3 and then 2, adds up to 3 + 2 = 5.
        queue.showGift(gift(10), counted, alice, 2, ContinueGiftQueue.DEFAULT_CHANNEL);
        assertEquals(5, lane.getComboCount());
        assertTrue(lane.isCurrentSender(alice));

        // Gift 11 differs from gift 10, so the count restarts at 1 instead of reaching 6.
        queue.showGift(gift(11), counted, alice, 1, ContinueGiftQueue.DEFAULT_CHANNEL);
        assertEquals(1, lane.getComboCount());

        UserModel bob = user(2);
        // bob takes the lane with 4 rather than 1 + 4, and alice is no longer its sender.
        queue.showGift(gift(10), counted, bob, 4, ContinueGiftQueue.DEFAULT_CHANNEL);
        assertEquals(4, lane.getComboCount());
        assertFalse(lane.isCurrentSender(alice));
    }
}
