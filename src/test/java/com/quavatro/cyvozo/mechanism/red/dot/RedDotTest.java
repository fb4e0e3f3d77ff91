package com.quavatro.cyvozo.mechanism.red.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.ui.view.MainTabHost;
import com.quavatro.cyvozo.business.main.ui.view.TabButton;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotCache;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModel.RedDotRule;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModelManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * H5: the "me" tab's red dot (entry 200101) over the bean entry's dot (100201). The rules are put into
 * the cache as a rule list would hold them (nothing in the app delivers them).
 */
public class RedDotTest extends AppTestBase {

    private static RedDotRule rule(String entry) {
        RedDotRule rule = new RedDotRule();
        rule.entry = entry;
        rule.showDot = 2;
        rule.version = 1;
        rule.clickAck = true;
        return rule;
    }

    @Test
    public void meTabDotStaysUntilTheBeanDotIsClickedThenBothAreReported() throws Exception {
        grantBasicPermissions();
        int uid = loginByPhone("13800000505");
        java.lang.reflect.Field cacheField = RedDotModelManager.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        RedDotCache cache = (RedDotCache) cacheField.get(RedDotModelManager.getInstance());
        RedDotRule bean = rule("100201");
        cache.getRules().put(rule("200101"), new ArrayList<>(Arrays.asList(bean)));
        cache.getRules().put(bean, new ArrayList<>());

        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().visible().get();
        TabButton me = (TabButton) main.findViewById(R.id.sx);
        assertTrue(idleUntil(me::isBadgeShown));
        // opening the me page leaves the tab's dot: the bean entry under it still has one
        me.performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.ta) != null));
        assertTrue(RedDotModelManager.getInstance().hasDot("200101"));

        main.findViewById(R.id.ta).performClick();
        assertFalse(RedDotModelManager.getInstance().hasDot("100201"));
        assertFalse(RedDotModelManager.getInstance().hasDot("200101"));
        assertTrue(idleUntil(() -> backend.clicksOf(uid).size() == 2));
        assertEquals(new HashSet<>(Arrays.asList("dot:100201", "dot:200101")), backend.clicksOf(uid));
        ((MainTabHost) main.findViewById(R.id.su)).checkRedDot();
        assertTrue(idleUntil(() -> !me.isBadgeShown()));
    }
}
