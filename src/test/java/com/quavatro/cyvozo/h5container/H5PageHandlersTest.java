/*
 * Drives the main screen the way a logged-in user would: after a phone login and the basic
 * permissions, clicking the follow tab's view brings up an InKeH5Dialog, and bridge messages are
 * then fed into that dialog's WebView through H5JobsTest.postFromPage. Each message is judged by
 * what it leaves behind: the next activity the main screen started, that intent's extras, and the
 * javascript: URL the bridge loads back into the page with the callback id. The order matters,
 * since each getNextStartedActivity call consumes one started intent.
 */
package com.quavatro.cyvozo.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quavatro.cyvozo.h5container.H5JobsTest.findWebView;
import static com.quavatro.cyvozo.h5container.H5JobsTest.postFromPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.h5container.ui.InKeH5Activity;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** W2: the follow tab's H5 pop-up lets its page open a new full window, ask for a recharge and close the pop-up. */
public class H5PageHandlersTest extends AppTestBase {

    @Test
    public void followTabPopupOpensANewWindowAndTheRechargePage() throws Exception {
        loginByPhone("13800000305");
        grantBasicPermissions();
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().visible().get();
        main.findViewById(R.id.sw).performClick();
        // The pop-up is not expected at the moment of the click, so idleUntil is asked to wait
        // until ShadowDialog reports an InKeH5Dialog as the latest dialog.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InKeH5Dialog));
        WebView popup = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());

        postFromPage(popup, "{\"handlerName\":\"JSOpenNewFullWindow\",\"data\":{\"url\":\"" + backend.pageUrl("event.html") + "\"}}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(InKeH5Activity.class.getName(), page.getComponent().getClassName());

        postFromPage(popup, "{\"handlerName\":\"JSNeedPay\",\"data\":{\"payType\":\"h5_pop\"},\"callbackId\":\"js_cb_2\"}");
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        // The payType from the page's data reaches the charge screen as its enter_type extra, here
        // "h5_pop".
        assertEquals("h5_pop", charge.getStringExtra("enter_type"));
        String answer = shadowOf(popup).getLastLoadedUrl();
        assertTrue(answer, answer.contains("js_cb_2") && answer.contains("true"));

        // the pop-up's own close_page closes it
        Dialog shown = ShadowDialog.getLatestDialog();
        postFromPage(popup, "{\"handlerName\":\"close_page\"}");
        assertFalse(shown.isShowing());
    }
}
