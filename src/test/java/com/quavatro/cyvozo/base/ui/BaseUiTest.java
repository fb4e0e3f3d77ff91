/*
 * Checks two base widgets. InkeCountDownTextView counts down only if a click leaves it disabled,
 * and BannerBasePagerAdapter loops over its items only when it has more than one.
 */
package com.quavatro.cyvozo.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    @Test
    public void codeButtonCountsDownOnlyAfterASentRequestAndResetEndsIt() {
        final InkeCountDownTextView view = new InkeCountDownTextView(RuntimeEnvironment.getApplication());
        view.setText("Get code");
        view.setTime(60);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals and the test flips the flag between clicks.
        final boolean[] online = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener disables the view and, while offline, enables it again at once; as
                // the assertions show, that leaves the label untouched.
                view.setEnabled(false);
                if (!online[0]) {
                    view.setEnabled(true);
                }
            }
        });

        view.performClick();
        assertTrue(view.isEnabled());
        assertEquals("Get code", view.getText().toString());

        online[0] = true;
        view.performClick();
        // Enabling the view during the countdown has no effect, as the next assertion shows.
        view.setEnabled(true);
        assertFalse(view.isEnabled());
        assertEquals("60s", view.getText().toString());
        // Advancing the looper's clock by 61 seconds, one past the 60 set, lets the countdown run
        // out and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view.isEnabled());
        assertEquals("Get code", view.getText().toString());

        view.performClick();
        // reset stops a countdown that has just started and restores both the label and the
        // enabled state.
        view.reset();
        assertTrue(view.isEnabled());
        assertEquals("Get code", view.getText().toString());
    }

    @Test
    public void bannerLoopsOverItsItemsOnlyWhenThereIsMoreThanOne() {
        BannerBasePagerAdapter<String> adapter = new BannerBasePagerAdapter<String>(0, 0) {
            @Override
            protected BannerHolder<String> createHolder() {
                // No page is ever built here; only the count and the position arithmetic are
                // checked.
                throw new UnsupportedOperationException();
            }
        };
        adapter.setData(Arrays.asList("a", "b", "c"));
        assertTrue(adapter.getCount() > 3);
        // With three items, position 1502 maps to 1502 mod 3 = 2, and position 1501 maps to index
        // 1, "b".
        assertEquals(2, adapter.getRealPosition(3 * 500 + 2));
        assertEquals("b", adapter.getItem(3 * 500 + 1));

        adapter.setData(Arrays.asList("a"));
        // With one item the count is exactly 1, so the pager cannot loop.
        assertEquals(1, adapter.getCount());
    }
}
