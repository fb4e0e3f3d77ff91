/*
 * Exercises AudioLiveImpl's play map and publish flag under Robolectric. A play asked for before
 * initSDK is held until login completes on the main looper, then marked true. stopLinkPlay marks
 * every played stream false and empties the saved stream list. In room r-43, publishing p-43
 * starts while p-44 does not.
 */
package com.quavatro.meelivevideo.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Audio live on the Zego stand-in: queued plays, the room check on publishing, stopping all links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioLiveImplTest {

    /**
     * Logs in before initSDK, in the same order as the first test, and idles the main looper so
     * the login has completed when the live object is returned.
     */
    private AudioLiveImpl loggedIn(String roomId, String streamId) {
        AudioLiveImpl live = new AudioLiveImpl();
        live.loginRoom(roomId, streamId, 2);
        live.initSDK(RuntimeEnvironment.getApplication(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    @Test
    public void playRequestedBeforeInitPlaysOnceLoggedInAndStopLinkPlayStopsAll() {
        AudioLiveImpl live = new AudioLiveImpl();
        live.startPlay("s-42");
        live.loginRoom("r-42", "s-42", 2);
        // Before initSDK nothing is played yet, even after loginRoom.
        assertFalse(live.mPlayMap.containsKey("s-42"));

        live.initSDK(RuntimeEnvironment.getApplication(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isLoginRoom);
        assertEquals(Boolean.TRUE, live.mPlayMap.get("s-42"));

        live.startPlay("t-42");
        // Both the held stream s-42 and the later t-42 must be in the map, so the check below
        // covers a play made before login and one made after it.
        live.stopLinkPlay();
        assertEquals(Boolean.FALSE, live.mPlayMap.get("s-42"));
        assertEquals(Boolean.FALSE, live.mPlayMap.get("t-42"));
        assertTrue(live.mOldSavedStreamList.isEmpty());
    }

    @Test
    public void publishingNeedsTheRoomsSuffix() {
        AudioLiveImpl live = loggedIn("r-43", "s-43");
        live.startPublish("p-44");
        assertFalse(live.mIsPublishing);
        live.startPublish("p-43");
        assertTrue(live.mIsPublishing);
    }
}
