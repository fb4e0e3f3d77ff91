package com.quavatro.cyvozo.business.commercial.gain;

import static com.quavatro.cyvozo.business.user.account.ui.UserJobsTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.gain.ui.ConversionListActivity;
import com.quavatro.cyvozo.business.commercial.gain.ui.MyGainActivity;
import com.quavatro.cyvozo.common.widget.webkit.WebJobsTest;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * M4: the earnings page shows the points and opens its Q&A page; converting a package turns points into gold, one
 * the balance can't pay is refused; a custom amount is quoted while typed and converted on confirm, one over the
 * balance refused.
 */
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
        // the title bar's details open the earnings Q&A, a web page of the backend
        clickText(gain.getWindow().getDecorView(), gain.getString(R.string.bq));
        assertEquals(backend.pageUrl("earnings_qa.html"), WebJobsTest.loadedUrl(shadowOf(gain).getNextStartedActivity()));

        clickText(gain.getWindow().getDecorView(), gain.getString(R.string.bx));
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

        // a custom amount: typing quotes its gold and takes nothing, confirm converts it
        Dialog custom = openCustomAmount(list);
        View confirm = custom.findViewById(R.id.iy);
        assertFalse("confirm open on an empty field", confirm.isClickable());
        type(custom, "250");
        assertTrue("no quote", idleUntil(() -> "25钻石".equals(((TextView) custom.findViewById(R.id.jn)).getText().toString())
                && confirm.isClickable()));
        assertTrue(balance.getText().toString().startsWith("600"));
        confirm.performClick();
        assertFalse(custom.isShowing());
        assertTrue("custom amount not converted", idleUntil(() -> balance.getText().toString().startsWith("350")));

        // more than the balance: refused, the field cleared
        Dialog tooMuch = openCustomAmount(list);
        type(tooMuch, "5000");
        assertTrue("no quote", idleUntil(() -> tooMuch.findViewById(R.id.iy).isClickable()));
        tooMuch.findViewById(R.id.iy).performClick();
        assertEquals("超过余额", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) tooMuch.findViewById(R.id.jm)).getText().toString());
        assertTrue(balance.getText().toString().startsWith("350"));
    }

    private static Dialog openCustomAmount(ConversionListActivity list) {
        clickText(list.getWindow().getDecorView(), "Exchange other amount");
        return ShadowDialog.getLatestDialog();
    }

    /** Types the digits one by one, as the keyboard does. */
    private static void type(Dialog dialog, String digits) {
        EditText field = (EditText) dialog.findViewById(R.id.jm);
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }
}
