/*
 * Covers login and session handling. Each test starts as a logged-out guest, then drives WeChat
 * auth, phone login, the hall's login tip, visitor gating of the banner and pay button, and an
 * expired session. Where a login dialog is expected, the test reads the next started intent and
 * `LoginDialogActivity`'s static `sourceFrom`, which names the entry that asked for login. The
 * class registers itself on EventBus to count `LoginCompletedEvent`s.
 */
package com.quavatro.cyvozo.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.wxapi.WXEntryActivity;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.login.event.LoginCompletedEvent;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.business.login.ui.view.HallLoginTipView;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/**
 * L1-L5 and A3's session check, against the stand-in backend from the screens that open them; the session
 * service (LoginNavigator, L5) opens the login dialog and the phone login on the way.
 */
public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counted by `onEvent`; JUnit makes a new instance per test, so it starts at 0 each time.
     */
    private int loginsCompleted;

    @Before
    public void guest() {
        grantBasicPermissions();
        // Logging out before every test makes the guest state the common starting point.
        UserManager.getInstance().logout();
    }

    @Test
    public void weChatAuthCodeLogsInAndClosesTheLoginDialog() {
        LoginDialogActivity dialog = loginDialog("HALL_LOGIN");
        dialog.findViewById(R.id.a1z).performClick();
        assertFalse("no WeChat app here: the code's not-installed path", UserManager.getInstance().isLogin());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-auth-code";
        // The auth response is handed to `WXEntryActivity` as WeChat would, since clicking the
        // button could not log in.
        answerFromWeChat(WXEntryActivity.class, auth);

        assertTrue("login dialog still open", idleUntil(dialog::isFinishing));
        assertTrue(UserManager.getInstance().isLogin());
        // The nick must be `WeChat ` plus the uid, e.g. `WeChat 2005` for uid 2005.
        assertEquals("WeChat " + UserManager.getInstance().getUid(), UserManager.getInstance().getUser().nick);
    }

    @Test
    public void phoneLoginFromTheLoginDialogLogsInAReturningUserAndClosesTheDialog() {
        assertEquals(2001, loginByPhone("13900000001"));
        // `isVisible` is a static flag on the dialog's class, so no activity reference is needed.
        assertTrue("login dialog still open", idleUntil(() -> !LoginDialogActivity.isVisible));
    }

    /**
     * EventBus calls this public `onEvent` only while the test is registered.
     */
    public void onEvent(LoginCompletedEvent event) {
        loginsCompleted++;
    }

    @Test
    public void hallLoginTipAsksTheGuestAndHidesAfterTheRefreshedLogin() {
        FragmentActivity main = openMain();
        // The tip is looked up by type anywhere in the hall fragment's view tree.
        HallLoginTipView tip = find(main.getSupportFragmentManager().findFragmentByTag("fragment_hall").getView(),
                HallLoginTipView.class);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("HALL_LOGIN", LoginDialogActivity.sourceFrom);

        // Registration comes before the login so its completion event is counted.
        EventBus.getDefault().register(this);
        int uid = loginByPhone("13912345678");
        // a first login refetches the user (LoginCompleteHandler) and says the login completed
        assertTrue(idleUntil(() -> loginsCompleted == 1));
        assertEquals(uid, UserManager.getInstance().getUser().id);
        assertEquals("User " + uid, UserManager.getInstance().getUser().nick);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void guestGetsAVisitorSessionAndGatedClicksAskForLogin() {
        FragmentActivity main = openMain();
        assertTrue("no visitor session", idleUntil(() -> UserManager.getInstance().getLoginResult() != null));
        assertTrue(UserManager.getInstance().getLoginResult().isVisitor);
        assertFalse(UserManager.getInstance().isLogin());

        // VisitorAspect: the hall banner (@VisitorCheck("WEB")) asks a guest to log in
        RecyclerView cards = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("fragment_hall")
                .getView().findViewById(R.id.sz);
        // More than 6 items are needed because position 6 is read below.
        assertTrue(idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 6));
        // Without a layout, `findViewHolderForAdapterPosition(6)` returns null, and the lookup
        // below would throw.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        InkeViewPager banner = find(cards.findViewHolderForAdapterPosition(6).itemView, InkeViewPager.class);
        banner.getChildAt(0).performClick();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WEB", LoginDialogActivity.sourceFrom);

        // RoomVisitorAspect: a guest's pay button asks for login instead of paying
        ServiceCenter.get(ChargeService.class).openChargeActivity(main, "web", "");
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Cleared so the next assertion shows the pay click set `LIVE_ROOM`, rather than reading
        // the `WEB` left by the banner.
        LoginDialogActivity.sourceFrom = null;
        charge.findViewById(R.id.g1).performClick();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LIVE_ROOM", LoginDialogActivity.sourceFrom);
    }

    @Test
    public void expiredSessionIsLoggedOutAndTheSessionServiceAsksForLogin() {
        LoginResultModel stale = new LoginResultModel();
        stale.uid = 2001;
        stale.session = "expired-session";
        // This login result is in place before the main activity starts, so the app's session
        // check runs on it.
        UserManager.getInstance().setLoginResult(stale);
        InkeMainActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(app, InkeMainActivity.class)).setup().get();
        assertTrue("not logged out", idleUntil(() -> !UserManager.getInstance().isLogin()));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("SESSION_EXPIRE", LoginDialogActivity.sourceFrom);
    }

    private FragmentActivity openMain() {
        return Robolectric.buildActivity(InkeMainActivity.class, new Intent(app, InkeMainActivity.class)).setup().visible().get();
    }

    /**
     * Depth-first and pre-order: the root itself is returned if it matches, otherwise the first
     * match among its descendants in child order, or null if none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
