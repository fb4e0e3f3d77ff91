package com.quavatro.cyvozo.business.commercial.gain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.gain.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.commercial.gain.ui.MyGainActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M4: the earnings page shows the points; converting a package turns points into gold, one the balance can't pay is refused. */
public class GainJobsTest extends AppTestBase {

    @Test
    public void pointsConvertToGold() {
        grantBasicPermissions();
        loginByPhone("13800000006"); // 700 points
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.openMyGain(me); // the me page's earnings entry
        Intent gainIntent = shadowOf(me).getNextStartedActivity();
        MyGainActivity gain = Robolectric.buildActivity(MyGainActivity.class, gainIntent).setup().get();
        TextView points = (TextView) gain.findViewById(R.id.g9);
        assertTrue("no points", idleUntil(() -> "700".equals(points.getText().toString())));

        gain.findViewById(R.id.ga).performClick();
        Intent listIntent = shadowOf(gain).getNextStartedActivity();
        assertEquals(ConversionListActivity.class.getName(), listIntent.getComponent().getClassName());
        ConversionListActivity list = Robolectric.buildActivity(ConversionListActivity.class, listIntent).setup().get();
        ListView products = (ListView) list.findViewById(R.id.g6);
        TextView balance = (TextView) list.findViewById(R.id.g4);
        assertTrue("no products", idleUntil(() -> products.getAdapter().getCount() == 3
                && balance.getText().toString().startsWith("700")));

        // 5000 points: more than the balance
        products.performItemClick(products.getAdapter().getView(2, null, products), 2, 2);
        assertEquals(list.getString(R.string.c7), ShadowToast.getTextOfLatestToast());

        // 100 points -> 10 gold, confirmed in the dialog
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(android.R.string.ok));
        assertTrue("not converted", idleUntil(() -> balance.getText().toString().startsWith("600")));
        assertEquals(list.getString(R.string.bt), ShadowToast.getTextOfLatestToast());
        assertTrue("earnings page not refreshed", idleUntil(() -> "600".equals(points.getText().toString())));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
