/*
 * Checks that RoomSurfaceControlLayout sizes and places its video child to cover a 1080x1920
 * portrait container, once with a landscape stream and once with a portrait stream taller than the
 * screen's shape.
 */
package com.quavatro.cyvozo.business.room.widget;

import static org.junit.Assert.assertEquals;

import android.view.TextureView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's video is cropped to cover its container, centred: a wide stream overflows sideways, a tall one
 * downwards, each by the video's own shape.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSurfaceControlLayoutTest {

    /**
     * Builds a fresh layout on each call, so the two cases share nothing. Measure has to run
     * before layout, and getLeft and getTop hold the crop offset only after layout.
     */
    private static TextureView layOut(int videoWidth, int videoHeight) {
        RoomSurfaceControlLayout layout = new RoomSurfaceControlLayout(RuntimeEnvironment.getApplication());
        TextureView video = new TextureView(RuntimeEnvironment.getApplication());
        layout.addView(video);
        layout.setVideoSize(1080, 1920, videoWidth, videoHeight);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        return video;
    }

    @Test
    public void aWideVideoOverflowsSidewaysAndATallOneDownwards() {
        // The cover scale is the larger of the two ratios. For 640x360, 1920/360 beats 1080/640,
        // giving 3413.3x1920, centred at (1080-3413)/2; the asserts expect 3413 and -1166. For
        // 720x1440, 1080/720 wins, giving 1080x2160 at top (1920-2160)/2 = -120.
        TextureView wide = layOut(640, 360);
        assertEquals(3413, wide.getLayoutParams().width);
        assertEquals(1920, wide.getLayoutParams().height);
        assertEquals(-1166, wide.getLeft());

        TextureView tall = layOut(720, 1440);
        assertEquals(1080, tall.getLayoutParams().width);
        assertEquals(2160, tall.getLayoutParams().height);
        assertEquals(-120, tall.getTop());
    }
}
