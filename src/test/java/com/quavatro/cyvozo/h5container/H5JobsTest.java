package com.quavatro.cyvozo.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.ui.InKeH5Activity;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * W2: the H5 dialog and page load the backend's page; the page's JS bridge calls reach the app's global handlers
 * (answered back into the page; the page's stored keys kept apart from the app's; a routed link opens its screen)
 * and the container's own (close, title); unknown handler names are refused.
 */
public class H5JobsTest extends AppTestBase {

    @Test
    public void h5PagesAnswerTheirBridgeCalls() throws Exception {
        grantBasicPermissions();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        InKeH5Service h5 = InKeService.getInstance().getInKeH5Service();

        // the operation pop-up's dialog, as the follow tab shows it
        InKeH5DialogParams dialogParams = new InKeH5DialogParams();
        dialogParams.setUrl(backend.pageUrl("popup.html"));
        InKeH5Dialog dialog = h5.showInKeH5Dialog(home, dialogParams);
        assertTrue(dialog.isShowing());
        WebView popup = findWebView(dialog.getWindow().getDecorView());
        assertEquals(backend.pageUrl("popup.html"), shadowOf(popup).getLastLoadedUrl());
        postFromPage(popup, "{\"handlerName\":\"JSGetVersion\",\"callbackId\":\"js_cb_1\"}");
        String answer = shadowOf(popup).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("js_cb_1") && answer.contains("1.0.6"));
        // the page's own store keeps its keys apart from the app's preferences
        postFromPage(popup, "{\"handlerName\":\"JSNeedStoreKey\",\"data\":{\"key\":\"app_client_version\",\"value\":\"from-page\"}}");
        assertFalse("from-page".equals(PreferenceStore.getInstance().getString("app_client_version", null)));
        postFromPage(popup, "{\"handlerName\":\"JSGetStoreKey\",\"data\":{\"key\":\"app_client_version\"},\"callbackId\":\"js_cb_4\"}");
        answer = shadowOf(popup).getLastLoadedUrl();
        assertTrue(answer, answer.contains("js_cb_4") && answer.contains("from-page"));
        postFromPage(popup, "{\"handlerName\":\"JSClose\"}");
        assertFalse(dialog.isShowing());

        // a full H5 page: the page sets its title, then closes itself
        InKeH5ActivityParams pageParams = new InKeH5ActivityParams();
        pageParams.setUrl(backend.pageUrl("event.html"));
        h5.startInKeH5Activity(home, pageParams);
        Intent open = shadowOf(home).getNextStartedActivity();
        InKeH5Activity page = Robolectric.buildActivity(InKeH5Activity.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.gg);
        assertEquals(backend.pageUrl("event.html"), shadowOf(web).getLastLoadedUrl());
        postFromPage(web, "{\"handlerName\":\"JSNavSetTitle\",\"data\":{\"title\":\"Event\"}}");
        assertEquals("Event", ((TextView) page.findViewById(R.id.by)).getText().toString());
        // the page routes an inke:// link (JSRouter): its screen opens over the page
        postFromPage(web, "{\"handlerName\":\"JSRouter\",\"data\":{\"JSRouterUrl\":\"inke://?pname=charge\"},\"callbackId\":\"js_cb_3\"}");
        assertEquals(ChargeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("js_cb_3") && answer.contains("true"));
        postFromPage(web, "{\"handlerName\":\"JSClose\"}");
        assertTrue(page.isFinishing());

        try {
            h5.registerH5Handler("JSNoSuchAction", (data, callback) -> { });
            throw new AssertionError("an unknown handler name was taken");
        } catch (InKeJsException expected) {
            // names outside InKeJsApiContants are refused
        }
    }

    /** What the page's script does: WVJBInterface.postMessage(json); the bridge handles it on the main thread. */
    static void postFromPage(WebView web, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, json);
        ShadowLooper.idleMainLooper();
    }

    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
