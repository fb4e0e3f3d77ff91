package com.quavatro.cyvozo.mechanism.red.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.ui.view.TabButton;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModelManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/**
 * H5: the red-dot rules reach the app from the backend (seed red_dot_rules) after login. The "me" tab's dot
 * (entry 200101) comes back over the bean entry's dot (100201, its child rule) until that one is tapped; then
 * both are reported (clk_ack) and their versions are seen. The diamond entry (100101) has no rule and shows
 * no dot; the seed's always-on rule (900101) is for an entry no screen has.
 */
public class RedDotTest extends AppTestBase {

    /** Whether the red dot bound to this view (RedDotHelper.createDot puts it beside the view) is drawn. */
    private static boolean dotShown(View target) {
        return (Boolean) fieldOf(((ViewGroup) target.getParent()).getChildAt(1), "shown");
    }

    @Test
    public void seededRulesShowTheMeTabAndBeanDotsUntilTheBeanEntryIsTapped() {
        grantBasicPermissions();
        int uid = loginByPhone("13800000505");
        assertTrue(idleUntil(() -> RedDotModelManager.getInstance().hasDot("200101")));

        ActivityController<InkeMainActivity> screen = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().visible();
        FragmentActivity main = screen.get();
        TabButton me = (TabButton) main.findViewById(R.id.sx);
        assertTrue(idleUntil(me::isBadgeShown));
        me.performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.ta) != null));
        View bean = main.findViewById(R.id.td);
        assertTrue(idleUntil(() -> dotShown(bean)));
        assertFalse(dotShown(main.findViewById(R.id.tk)));
        // the tab's dot comes back on the next resume: the bean entry under it still has one
        screen.pause().resume();
        assertTrue(idleUntil(me::isBadgeShown));

        UserJobsTest.clickText(main.findViewById(R.id.th), "My earnings");
        assertFalse(dotShown(bean));
        assertTrue(idleUntil(() -> backend.clicksOf(uid).size() == 2));
        assertEquals(new HashSet<>(Arrays.asList("dot:100201", "dot:200101")), backend.clicksOf(uid));
        // back on the main screen, the tab's dot is gone with it
        screen.pause().resume();
        assertTrue(idleUntil(() -> !me.isBadgeShown()));
    }
}
