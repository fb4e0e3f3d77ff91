/*
 * Drives VideoPlayer under Robolectric with a listener that records each event code in order, then
 * compares the recorded list after the main looper is idled. setUp always selects the live stream
 * type. The tests cover a good address, a bad address followed by a switch URL, an ended stream
 * followed by reset and start, and a released player, checking both isPlaying and the codes.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The room player's states and the event codes the room and link views act on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {
    private VideoPlayer player;
    /**
     * Event codes in the order the player delivered them, cleared by tests that check a second
     * phase on its own.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        player = new VideoPlayer(RuntimeEnvironment.getApplication(), 0, 1L);
        player.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                events.add(event);
            }
        });
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    @Test
    public void liveStreamShowsFirstFrameWithSizeThenContinues() {
        player.setStreamUrl("rtmp://127.0.0.1/live/42", false);
        player.start();
        assertTrue(player.isPlaying());
        // Events are posted to the main looper, and idling it delivers them before the assertions
        // read the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(602, 6), events);
        assertTrue(player.ijkMediaPlayer.getVideoWidth() > 0 && player.ijkMediaPlayer.getVideoHeight() > 0);
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void failedLiveAddressAsksForAnotherAndSwitchReopens() {
        player.setStreamUrl("bogus:nothing", false);
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        // An unusable address leaves the player stopped with the codes 3 then 502 recorded and no
        // 602.
        assertEquals(Arrays.asList(3, 502), events);
        assertFalse(player.isPlaying());

        // Clearing here limits the next assertion to the events that the switch alone causes.
        events.clear();
        player.setSwitchUrlMessage("rtmp://127.0.0.1/live/43");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rtmp://127.0.0.1/live/43", player.ijkMediaPlayer.getDataSource());
        assertEquals(Arrays.asList(602, 6), events);
    }

    @Test
    public void endedStreamReportsStopAndResetStartOpensItAgain() {
        player.setStreamUrl("rtmp://127.0.0.1/live/42", false);
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        player.ijkMediaPlayer.notifyEndOfStream();
        // Only the last code is checked, because the list still holds the events from the first
        // start.
        assertEquals(19, (int) events.get(events.size() - 1));
        assertFalse(player.isPlaying());

        events.clear();
        player.reset();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(602, 6), events);
    }

    @Test
    public void releasedPlayerStaysQuiet() {
        player.setStreamUrl("rtmp://127.0.0.1/live/42", false);
        player.start();
        // After release, a second start followed by idling adds no events at all.
        player.release();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertFalse(player.isPlaying());
    }
}
