package com.quavatro.cyvozo.common.widget.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.business.main.ui.view.MainView;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A4: the main screen and a one-page swipe-back screen host their page views (ViewFactory), the swipe
 * layout wraps the page and slides it out to close the screen, and the app-exit event closes every screen.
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
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        assertTrue(charge.getCurrentView() instanceof ChargeView);
        assertSame(charge.getCurrentView(), ((android.view.ViewGroup) charge.findViewById(R.id.d6)).getChildAt(0));
        SwipeBackLayout swipe = charge.getSwipeBackLayout();
        assertSame(charge.getWindow().getDecorView(), swipe.getParent());

        // sliding the page out (frames drawn by hand) closes the screen
        charge.scrollToFinishActivity();
        for (int frame = 0; frame < 200 && !charge.isFinishing(); frame++) {
            SystemClock.sleep(5);
            swipe.computeScroll();
        }
        assertTrue(charge.isFinishing());

        assertFalse(main.isFinishing());
        EventCenter.getInstance().post(3023, 0, 0, null);
        assertTrue(main.isFinishing());
    }
}
