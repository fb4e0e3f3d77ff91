package com.quavatro.cyvozo.common.widget.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.business.main.ui.view.MainView;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A4: the main screen and a one-page swipe-back screen host their page views (ViewFactory), the swipe
 * layout wraps the page and a finger drag from its edge slides it out to close the screen, and back twice on the
 * main screen exits, its app-exit event closing every screen.
 */
public class BaseScreenTest extends AppTestBase {

    @Test
    public void screensHostTheirPagesSwipeBackAndCloseOnAppExit() {
        grantBasicPermissions();
        InkeMainActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().get();
        assertTrue(main.getCurrentView() instanceof MainView);
        assertSame(main.getCurrentView(), ((android.view.ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0));
        assertTrue(main.getCurrentView().pageShown);

        // a one-page swipe-back screen, as the recharge entry opens it
        ServiceCenter.get(ChargeService.class).openChargeActivity(main, "me", "");
        Intent chargeIntent = shadowOf(main).getNextStartedActivity();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, chargeIntent).setup().visible().get();
        assertTrue(charge.getCurrentView() instanceof ChargeView);
        assertSame(charge.getCurrentView(), ((android.view.ViewGroup) charge.findViewById(R.id.d6)).getChildAt(0));
        SwipeBackLayout swipe = charge.getSwipeBackLayout();
        assertSame(charge.getWindow().getDecorView(), swipe.getParent());

        // a finger dragged from the left edge across the window slides the page out and closes the screen
        // the page shows its packages, and its own scrolling settles, before the finger comes
        GridView packages = (GridView) charge.findViewById(R.id.i8);
        assertTrue(idleUntil(() -> packages.getAdapter() != null && packages.getAdapter().getCount() > 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long down = SystemClock.uptimeMillis();
        charge.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 42; x < swipe.getWidth() + 80; x += 40) {
            SystemClock.sleep(10);
            charge.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        charge.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, swipe.getWidth() + 80, 300, 0));
        assertTrue(charge.isFinishing());

        // back twice on the main screen exits: the app-exit event closes the screens still open
        ChargeActivity another = Robolectric.buildActivity(ChargeActivity.class, chargeIntent).setup().get();
        main.onBackPressed();
        assertFalse(another.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(another.isFinishing());
    }
}
