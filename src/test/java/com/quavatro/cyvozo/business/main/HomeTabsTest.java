/*
 * Drives the main activity under Robolectric against the test backend and checks the home tabs
 * from the user's side. Each test opens InkeMainActivity and waits for a tab's RecyclerView to
 * fill. It lays the list out at a fixed size so view holders exist, then taps rows and reads the
 * activity the tap started. newProcess clears the popup manager singleton and the shared popup
 * flag before every test, so no test's popups depend on the order the tests run in. The helpers at
 * the end find the newest shown dialog of a type, read the live id out of a RoomActivity intent,
 * and fetch backend URLs to check what the app reported to the server.
 */
package com.quavatro.cyvozo.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupManager;
import com.quavatro.cyvozo.business.main.operationPop.dialog.TabOperationDialog;
import com.quavatro.cyvozo.business.main.recommend.adapter.holder.RecBannerHolder;
import com.quavatro.cyvozo.business.main.ui.MainUiState;
import com.quavatro.cyvozo.business.main.ui.dialog.NearbySelectDialog;
import com.quavatro.cyvozo.business.main.viewdata.RankItem;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * H1-H4 from the main screen: the hall's recommendations (banner, a live card that opens its room),
 * the nearby page with its gender filter, the follow tab, the tab operation pop-up.
 */
public class HomeTabsTest extends AppTestBase {

    /** As in a new process: no pop-up shown yet. */
    @Before
    public void newProcess() throws Exception {
        // The static instance field outlives each test's Application in the same JVM, so it is set
        // to null here to drop the manager an earlier test left behind.
        setStatic(OperationPopupManager.class, "instance", null);
        // MainUiState is a singleton too; without this reset a popup still marked showing from
        // another test would carry over.
        MainUiState.getInstance().setPopupShowing(false);
    }

    /**
     * Permissions are granted before the activity is built, so its setup runs as if the user had
     * already allowed them; visible() attaches the window, so clicks and dialogs act as on screen.
     */
    private static FragmentActivity openMain() {
        grantBasicPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class);
        return Robolectric.buildActivity(InkeMainActivity.class, intent).setup().visible().get();
    }

    /** The first page of a container's RecyclerView (R.id.sz) once it holds more than min items. */
    private static RecyclerView list(View page, int min) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.sz);
        // Polls through idleUntil until the adapter is set and holds more than min items; for
        // example, min 2 needs at least three items, and a list that never fills fails with the
        // message given.
        assertTrue("list stays empty", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > min));
        return layout(list);
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080x1920 measure and layout make the RecyclerView bind holders for its visible
        // positions; before a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void hallRecommendationsShowBannersAndOpenALiveRoom() {
        FragmentActivity main = openMain();
        // The hall fragment is found by its tag, so the test does not depend on where it sits in
        // the view tree.
        View hall = main.getSupportFragmentManager().findFragmentByTag("fragment_hall").getView();
        RecyclerView cards = list(hall, 2);
        // Once the cards are in, the view that the message calls loading must be gone.
        assertEquals("loading shown over the cards", View.GONE, hall.findViewById(R.id.t6).getVisibility());
        // the banner card goes after the first six lives
        assertTrue(cards.findViewHolderForAdapterPosition(6) instanceof RecBannerHolder);
        // Tapping the card at position 0 should start a RoomActivity; getNextStartedActivity hands
        // back that intent, or null if nothing was started.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertNotNull(room);
        // the most watched live first
        assertEquals("L1004", liveIdOf(room));
    }

    @Test
    public void nearbyLivesFilterByGenderAndOpenARoom() {
        FragmentActivity main = openMain();
        ViewGroup hall = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("fragment_hall").getView();
        // The hall's first child is the title strip; its second title switches the page to nearby,
        // and the hall's second child holds the pages.
        ViewGroup titles = (ViewGroup) hall.getChildAt(0);
        titles.getChildAt(1).performClick();
        // More than six items are awaited, so the check on the next line sees the full list and
        // not a partial load.
        RecyclerView lives = list(((ViewGroup) hall.getChildAt(1)).getChildAt(1), 6);
        assertEquals(7, lives.getAdapter().getItemCount()); // a title row, then full rows of three: 6 of 7 lives

        List<RankItem> chosen = new ArrayList<>();
        // RankRecorder collects every RankItem posted on the bus, which shows how many times the
        // gender dialog reported a choice.
        EventBus.getDefault().register(new RankRecorder(chosen));
        titles.findViewById(R.id.v2).performClick();
        Dialog filter = shown(NearbySelectDialog.class);
        // Opening the dialog must not post the choice it restores; only a tap should post one.
        assertTrue("the restored choice was taken as chosen", chosen.isEmpty());
        UserJobsTest.clickText(filter.getWindow().getDecorView(), "Cancel");
        // The dismissal is waited for rather than checked at once.
        assertTrue("not closed", idleUntil(() -> !filter.isShowing()));
        titles.findViewById(R.id.v2).performClick();
        // "Girls" keeps the hosts whose profile says 女生 (gender 0)
        UserJobsTest.clickText(shown(NearbySelectDialog.class).getWindow().getDecorView(), "Girls");
        // The default 3 is returned only when the key is absent, so reading 0 shows that the girls
        // choice was stored.
        assertEquals(0, PreferenceStore.getInstance().getInt("select_nearby_gener", 3));
        // Exactly one event: the Girls tap, not the earlier open or the Cancel.
        assertEquals(1, chosen.size());
        assertEquals("Nearby: girls", ((TextView) titles.findViewById(R.id.v2)).getText().toString());
        assertEquals(4, lives.getAdapter().getItemCount()); // a title row, then a full row of three of the four girls' lives
        // The list shrank from 7 to 4 items, so it is laid out again before use; position 1 is the
        // first live after the title row.
        layout(lives).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals("L1005", liveIdOf(room));
    }

    @Test
    public void hallTabShowsItsOperationPopupAndReportsItsClick() {
        // The operation pop-up is served per logged-in user, and the later check asks the backend
        // with this user's session.
        loginByPhone("13800000404");
        FragmentActivity main = openMain();
        // the backend's pop-up is the nearby page's
        ((ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("fragment_hall").getView()).getChildAt(0)).getChildAt(1).performClick();
        // shown returns null until a TabOperationDialog has been shown, so the wait ends once the
        // pop-up has been shown.
        assertTrue(idleUntil(() -> shown(TabOperationDialog.class) != null));
        Dialog popup = shown(TabOperationDialog.class);
        // A tap on this view must close the pop-up and start the web page it links to.
        popup.findViewById(R.id.m5).performClick();
        assertFalse(popup.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        // The link travels in the WEBKIT_PARAMS extra as a WebKitParam.
        assertEquals("inke://?pname=charge", ((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl());
        // the click is reported: the backend offers this user the pop-up no more
        String sid = UserManager.getInstance().getSession();
        // The backend's pop-up list for this session is polled until the pop-up's id no longer
        // appears in its JSON text.
        assertTrue(idleUntil(() -> !get(backend.urlFor("OPERATION_POPUPS") + "?sid=" + sid).contains("\"P1\"")));
    }

    @Test
    public void followTabShowsItsH5PopupOnceThenFollowsDislikesAndEntersRecommendedLives() {
        loginByPhone("13800000303");
        FragmentActivity main = openMain();
        main.findViewById(R.id.sw).performClick();
        // the one-time H5 pop-up: shown for the server's link, which is then remembered
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InKeH5Dialog));
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the H5 dialog must release the shared pop-up flag that newProcess reset.
        assertTrue(MainUiState.getInstance().canShowPopup());
        // The remembered value is the very URL the service info gives for FOLLOWTAB_POPUP.
        assertEquals(ServiceInfoManager.getInstance().getServiceUrl("FOLLOWTAB_POPUP"),
                PreferenceStore.getInstance().getString("FIRST_SHOW_H5_IN_FOLLOW", ""));

        // a new user follows nobody: head, no-live row, title, then the three most watched lives (the rest wait)
        RecyclerView rows = list(main.getSupportFragmentManager().findFragmentByTag("fragment_follow").getView(), 5);
        // Head, no-live row and title make three fixed rows, plus three lives, giving 6; list
        // waited for more than 5 items to reach this count.
        assertEquals(6, rows.getAdapter().getItemCount());
        // Position 3 is the first live after the three fixed rows.
        View first = rows.findViewHolderForAdapterPosition(3).itemView;
        first.findViewById(R.id.kq).performClick();
        // The follow button's text changing to string b6 is taken as the follow having gone
        // through.
        assertTrue(idleUntil(() -> getString(R.string.b6).equals(((Button) first.findViewById(R.id.kq)).getText().toString())));

        String sid = UserManager.getInstance().getSession();
        // The backend's LIVE_HOMEPAGE for this session now lists L1004, the live of the first row.
        assertTrue(get(backend.urlFor("LIVE_HOMEPAGE") + "?sid=" + sid).contains("\"L1004\""));

        // not interested in the next one (L1002): a waiting live takes its place, the backend recommends it no more
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.o5).performClick();
        // The count stays at 6 because a waiting live fills the place of the disliked one.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(idleUntil(() -> !get(backend.urlFor("LIVE_RECOMMEND") + "?sid=" + sid).contains("\"L1002\"")));

        // Laid out again so that position 4 is bound to the live that replaced L1002 before its
        // view is tapped.
        layout(rows).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.o4).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals("L1007", liveIdOf(room));
    }

    /**
     * EventBus finds the handler by the onEventMainThread name, so the class and method stay
     * public and keep that name.
     */
    public static class RankRecorder {
        private final List<RankItem> items;

        RankRecorder(List<RankItem> items) {
            this.items = items;
        }

        public void onEventMainThread(RankItem item) {
            items.add(item);
        }
    }

    /** The last shown dialog of that type. */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Each shown dialog is scanned and the last match kept, so a dialog opened twice yields
        // its newest instance; null if none matches.
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                last = dialog;
            }
        }
        return last;
    }

    /** The live a RoomActivity intent opens. */
    private static String liveIdOf(Intent room) {
        // The target class is checked first, so an intent for another screen fails with its class
        // name.
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        // The live travels as a LiveParcelableParam under live_info inside the bundle_extra
        // bundle, and its id is read from the model it converts to.
        return ((LiveParcelableParam) room.getBundleExtra("bundle_extra").getParcelable("live_info")).toLiveModel().id;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String get(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The \A delimiter makes the whole body a single token; an empty body makes next()
            // throw NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so callers inside lambdas need no throws
            // clause and a failed fetch fails the test.
            throw new AssertionError(e);
        }
    }
}
