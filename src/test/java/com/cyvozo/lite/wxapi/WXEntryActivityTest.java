/*
 * Feeds WeChat auth and share answers to the callback activity through
 * AppTestBase.answerFromWeChat, then checks what reaches two buses: login results posted on the
 * greenrobot EventBus and share states sent through EventCenter under id 50000. setUp registers
 * this test object and a share listener before each test, and tearDown removes both. Both buses
 * are reached through shared instances, so without that unregistering one test's events could land
 * in another test's lists.
 */
package com.cyvozo.lite.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.login.event.LoginEventData;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The WeChat callback activity, built from the app's manifest and resources, hands on the answers WeChat sends it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Each LoginEventData the EventBus hands to onEvent, in arrival order.
     */
    private final List<LoginEventData> logins = new ArrayList<>();
    /**
     * The value argument of each message on id 50000, in arrival order.
     */
    private final List<Integer> shareStates = new ArrayList<>();
    /**
     * Only value is kept; id, err and msg are ignored.
     */
    private final MessageListener shareListener = (id, value, err, msg) -> shareStates.add(value);

    @Before
    public void setUp() {
        // The application context goes to ResourceUtils before the activity under test runs.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // EventBus 2 finds subscriber methods by the name onEvent, so registering this object is
        // what routes LoginEventData to onEvent below.
        EventBus.getDefault().register(this);
        EventCenter.getInstance().register(50000, shareListener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().unregister(50000, shareListener);
    }

    /**
     * Must stay public and named onEvent for EventBus 2 to deliver to it; a rename silently stops
     * delivery and the size checks fail.
     */
    public void onEvent(LoginEventData data) {
        logins.add(data);
    }

    @Test
    public void authCodeGoesToLoginAndShareResultsAreReported() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "auth-code";
        // The activity finishes itself once it has handed the answer on.
        assertTrue(AppTestBase.answerFromWeChat(WXEntryActivity.class, auth).isFinishing());
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        AppTestBase.answerFromWeChat(WXEntryActivity.class, cancelled);
        // The cancelled answer still posts a login event, so there are two, and its extras are
        // null.
        assertEquals(2, logins.size());
        assertEquals("get_weixin_code", logins.get(0).tag);
        assertEquals("auth-code", new SendAuth.Resp(logins.get(0).extras).code);
        // The first event's extras rebuild a SendAuth.Resp whose code is the one sent.
        assertNull(logins.get(1).extras);

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        AppTestBase.answerFromWeChat(WXEntryActivity.class, shared);
        // Lets the tasks that the first share answer posted to the main looper run before the
        // second answer arrives.
        ShadowLooper.idleMainLooper();
        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        AppTestBase.answerFromWeChat(WXEntryActivity.class, denied);
        // As asserted, ERR_OK arrives as state 1 and ERR_AUTH_DENIED as state 3.
        assertEquals(2, shareStates.size());
        assertEquals(1, (int) shareStates.get(0));
        assertEquals(3, (int) shareStates.get(1));
        assertNotNull(ShadowToast.getLatestToast());
        // The latest toast, shown after the denied share, carries the text of R.string.kn.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kn), ShadowToast.getTextOfLatestToast());
    }
}
