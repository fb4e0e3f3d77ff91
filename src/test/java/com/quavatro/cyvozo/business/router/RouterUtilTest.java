/*
 * Calls RouterUtil.routeInke, and InKeWebViewClient.shouldOverrideUrlLoading, on a created
 * Activity, then inspects the intents its shadow records. setUp gives each test a logged-in user
 * 7. tearDown logs out so the UserManager singleton does not carry that login into other tests.
 * getNextStartedActivity removes the intent it returns, so each assertion reads the intent of the
 * call just before it.
 */
package com.quavatro.cyvozo.business.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.ui.OtherUserHomeActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebViewClient;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** inke:// deep links reach the page their pname names; the in-app browser hands them over. */
@RunWith(RobolectricTestRunner.class)
public class RouterUtilTest {

    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // A hand-built login result with uid 7 and session "s7" marks the user as logged in
        // without any backend call.
        LoginResultModel login = new LoginResultModel();
        login.uid = 7;
        login.session = "s7";
        UserManager.getInstance().setLoginResult(login);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        shadow = Shadows.shadowOf(activity);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout();
    }

    @Test
    public void pnameChoosesThePage() {
        // "inke://a=b" is read as "inke://?a=b".
        assertTrue(RouterUtil.routeInke(activity, "inke://pname=web&url=http%3A%2F%2Fpage.test%2Fa", "ticker"));
        Intent web = shadow.getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        WebKitParam param = (WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS");
        assertEquals("http://page.test/a", param.getUrl());
        assertEquals("ticker", param.getFrom());

        // The user parameter "42" becomes an int extra named user_id; it is read back with a
        // default of 0, so a missing extra would fail the check.
        assertTrue(RouterUtil.routeInke(activity, "inke://?pname=personalhome&user=42", "web"));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(OtherUserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(42, home.getIntExtra("user_id", 0));

        // A web link that is not http(s), "none" and unknown pnames open nothing.
        RouterUtil.routeInke(activity, "inke://?pname=web&url=file%3A%2F%2Fx", "web");
        assertFalse(RouterUtil.routeInke(activity, "inke://?pname=none", "web"));
        assertFalse(RouterUtil.routeInke(activity, "inke://?pname=nosuchpage", "web"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void browserHandsInkeAndTelLinksToTheApp() {
        InKeWebViewClient client = new InKeWebViewClient(activity, null, "web");
        WebView view = new WebView(activity);

        // A true return means the client took the link instead of letting the WebView load it; the
        // started intent carries user_id 5 from the link.
        assertTrue(client.shouldOverrideUrlLoading(view, "inke://?pname=personalhome&user=5"));
        assertEquals(5, shadow.getNextStartedActivity().getIntExtra("user_id", 0));

        // A tel: link gives an ACTION_VIEW intent whose data is the same tel URI, leaving the
        // dialling to whichever app handles that intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }
}
