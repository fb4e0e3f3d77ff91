/*
 * Drives the user screens end to end against the test backend: the me tab of InkeMainActivity,
 * UserInfoEditActivity, OtherUserHomeActivity, UserListActivity, GiftContributorListActivity and
 * the chat screen. Each screen is built with Robolectric from the intent an earlier screen
 * started, so the steps follow the real navigation path. Asynchronous loads are awaited with
 * idleUntil. The static helpers login, textViews, clickText and listRow are public and are also
 * called from other test classes. Views without an id are found by their visible text.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.business.user.account.ui.dialog.MyLikeDialog;
import com.quavatro.cyvozo.business.user.account.ui.view.MyLikeItemView;
import com.quavatro.cyvozo.business.user.follow.ui.UserListActivity;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.common.widget.webkit.WebJobsTest;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** U1-U3, U5: the me page, profile editing, another user's home, the gift contributor list. */
public class UserJobsTest extends AppTestBase {

    /** Logs in by phone as a new session (the user manager outlives one test's Application). */
    public static int login(String phone) {
        grantBasicPermissions();
        // Without this logout, a second call in one test would log in over the previous user's
        // session. The returned value is loginByPhone's, which callers use as the user's id.
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
        }
        return loginByPhone(phone);
    }

    /** The main screen with the me tab shown, for a user logged in by phone. */
    private static FragmentActivity openMeTab(String phone) {
        login(phone);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().get();
        // R.id.sx switches to the me page. The fragment tagged "fragment_my" is attached only
        // later, so the helper waits for it instead of asserting at once.
        main.findViewById(R.id.sx).performClick();
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_my") != null));
        return main;
    }

    public static ArrayList<View> textViews(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively and by containment, so the list can
        // include views whose text is longer than the given string.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Clicks the view under root that reads text (title bar and dialog buttons have no id). */
    public static void clickText(View root, String text) {
        // Only a TextView whose whole text equals the string is clicked, and only the first one
        // found. With no match, the AssertionError names the missing text.
        for (View v : textViews(root, text)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view reads " + text);
    }

    @Test
    public void meTabShowsTheUserAndOpensTheFansList() {
        FragmentActivity main = openMeTab("13900000001");
        int uid = UserManager.getInstance().getUid();
        TextView nick = main.findViewById(R.id.ev);
        TextView follows = main.findViewById(R.id.u6);
        TextView fans = main.findViewById(R.id.kf);
        // The profile loads asynchronously, so the test waits until the nickname, following count
        // 2 and fans count 1 all show together.
        assertTrue(idleUntil(() -> "Lin".contentEquals(nick.getText()) && "2".contentEquals(follows.getText())
                && "1".contentEquals(fans.getText())));
        TextView diamonds = main.findViewById(R.id.tk);
        // The diamond count is matched only by its leading number and a space, not the whole text.
        assertTrue(idleUntil(() -> diamonds.getText().toString().startsWith("300 ")));
        clickText(main.getWindow().getDecorView(), "Level"); // the level entry opens the level page, a web page of the backend
        // loadedUrl builds the browser from the started intent and reports what its WebView
        // loaded, so the check covers the address the browser really opens.
        assertEquals(backend.pageUrl("levels.html"), WebJobsTest.loadedUrl(shadowOf(main).getNextStartedActivity()));

        // The fans entry sends the list kind as friend_type "type_fans" and the list owner as
        // userid, here the logged-in user's own uid.
        main.findViewById(R.id.ke).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("type_fans", list.getStringExtra("friend_type"));
        assertEquals(uid, list.getIntExtra("userid", 0));
        main.findViewById(R.id.es).performClick();
        Intent ownHome = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherUserHomeActivity.class.getName(), ownHome.getComponent().getClassName());
        assertEquals(uid, ownHome.getIntExtra("user_id", 0));

        // This last click must log the user out, leaving UserManager with no login.
        main.findViewById(R.id.to).performClick();
        assertTrue(!UserManager.getInstance().isLogin());
    }

    @Test
    public void profileEditFromTheMePageSavesTheDescription() {
        FragmentActivity main = openMeTab("13900000002");
        main.findViewById(R.id.tc).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is built from the exact intent the me page started, so any extras it
        // carries reach the page.
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class, edit).setup().get();
        // Its result is not asserted; the call only gives the page time to load before the
        // description row is clicked.
        idleUntil(() -> false == page.isFinishing() && page.findViewById(R.id.p2) != null);
        page.findViewById(R.id.p2).performClick();
        // ShadowDialog.getLatestDialog returns the most recently created dialog, so it has to be
        // read right after the click that opens the input.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ji)).setText("Drums on Sundays");
        // The confirm button has no id, so it is clicked by its label R.string.eu, read from the
        // page's own resources.
        clickText(input.getWindow().getDecorView(), page.getString(R.string.eu));
        assertTrue(idleUntil(() -> "Drums on Sundays".equals(UserManager.getInstance().getUser().description)));
        // the profession row, once the screen's quick-tap guard has passed
        String portrait = UserManager.getInstance().getUser().portrait;
        long later = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > later);
        page.findViewById(R.id.ow).performClick();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ji)).setText("Chef");
        clickText(input.getWindow().getDecorView(), page.getString(R.string.eu));
        assertTrue(idleUntil(() -> "Chef".equals(UserManager.getInstance().getUser().profession)));
        // Comparing with the portrait read before the edit shows that saving a text field left the
        // avatar as it was.
        assertEquals(portrait, UserManager.getInstance().getUser().portrait);

        // a liked-tags group opens its default tags; the picked ones are kept on back
        android.view.ViewGroup groups = (android.view.ViewGroup) page.findViewById(R.id.p8);
        assertTrue(idleUntil(() -> !textViews(groups, "Music").isEmpty()));
        // Every group whose views contain "Music" is clicked. Because the search matches by
        // containment, the word may appear anywhere inside a group.
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (!textViews(groups.getChildAt(i), "Music").isEmpty()) {
                groups.getChildAt(i).performClick();
            }
        }
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyLikeDialog));
        Dialog likes = ShadowDialog.getLatestDialog();
        android.view.ViewGroup tags = (android.view.ViewGroup) likes.findViewById(R.id.a27);
        // Tags are MyLikeItemView children of R.id.a27; only the one whose title is exactly "Rock"
        // is picked.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("Rock".equals(((MyLikeItemView) tags.getChildAt(i)).getTitle())) {
                tags.getChildAt(i).performClick();
            }
        }
        // After back, the backend must hold exactly one tag, "Rock", for this user's "Music"
        // group.
        likes.onBackPressed();
        int me = UserManager.getInstance().getUid();
        assertTrue(idleUntil(() -> java.util.Collections.singletonList("Rock").equals(backend.likedTags(me, "Music"))));

        // the avatar's photo dialog: a tap on the photo shows its items, the album's opens the album
        android.view.ViewGroup slots = (android.view.ViewGroup) page.findViewById(R.id.d8);
        assertTrue(idleUntil(() -> slots.getChildCount() > 0));
        slots.getChildAt(0).performClick();
        // R.id.dd in the avatar's dialog is tapped first, and only then is "Choose from album"
        // looked for in whichever dialog is now latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.dd).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from album");
        // This is checked without idling, so the album dialog must exist as soon as the click
        // returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PickLocalImageDialog);
    }

    /** The row of user id in a user list opened as the pages open it (DMGT.openUserList). */
    public static View listRow(String type, int listOwner, int id) {
        // Builds the list screen itself and waits for rows. It then scans the adapter for a
        // UserFollowingOrFanModel whose user id matches, passing over items of other types.
        ListView rows = userList(type, listOwner);
        UserListActivity list = (UserListActivity) rows.getContext();
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof UserFollowingOrFanModel && ((UserFollowingOrFanModel) item).user.id == id) {
                // The row comes from getView with a null convertView, so it is a new view rather
                // than one drawn on screen.
                View row = rows.getAdapter().getView(i, null, rows);
                // The row carries its UserListActivity under the tag R.id.jd, so a caller can
                // later read that activity's started intents through shadowOf, as the home test
                // does.
                row.setTag(R.id.jd, list);
                return row;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    private static ListView userList(String type, int listOwner) {
        // The extras match those the me page's fans entry sends: friend_type for the list kind and
        // userid for the owner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("friend_type", type).putExtra("userid", listOwner);
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        return (ListView) list.findViewById(R.id.jd);
    }

    /** U4: a long fans list (Tao's 21) loads a page of ten at each tap on its footer, which asks for more while more remain. */
    @Test
    public void aLongFansListLoadsMoreFromItsFooter() {
        login("13900000001");
        ListView rows = userList("type_fans", 2002);
        assertTrue(idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11)); // ten, the footer
        // Position 10 is the footer, the view that follows the first ten rows.
        View footer = rows.getAdapter().getView(10, null, rows);
        assertTrue(!textViews(footer, "Tap to load more").isEmpty()); // more remain
        footer.performClick();
        // User 2002 has 21 fans. After the first tap, 20 rows plus the footer make 21, and the
        // footer still offers more because one fan remains.
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 21 && !textViews(footer, "Tap to load more").isEmpty()));
        footer.performClick();
        // The second tap loads the last fan: 21 rows and no footer, so the count stays 21 while
        // getFooterViewsCount falls to 0.
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 21 && rows.getFooterViewsCount() == 0));
    }

    @Test
    public void otherUsersHomeFromTheFansListFollowsAndBlocks() {
        int me = login("13800000007");
        // Takes the row of user 1001 from user 1002's follows list.
        View row = listRow("type_follows", 1002, 1001);
        row.performClick();
        // The row's tag gives back the list screen, whose shadow holds the home intent started by
        // the row click.
        Intent home = shadowOf((UserListActivity) row.getTag(R.id.jd)).getNextStartedActivity();
        assertEquals(OtherUserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1001, home.getIntExtra("user_id", 0));
        OtherUserHomeActivity page = Robolectric.buildActivity(OtherUserHomeActivity.class, home).setup().get();
        TextView followText = (TextView) page.findViewById(R.id.vl);
        // the relation is shown once loaded (the follow button is blank until then)
        assertTrue(idleUntil(() -> !textViews(page.findViewById(R.id.vg), "Mira").isEmpty()
                && page.getString(R.string.mx).contentEquals(followText.getText())));
        // A second of real time passes before the follow tap, as the profile test waits before its
        // second row click.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        page.findViewById(R.id.vj).performClick();
        // Both must hold: the backend records the follow, and the label switches to R.string.mh.
        assertTrue(idleUntil(() -> backend.follows(me, 1001) && page.getString(R.string.mh).contentEquals(followText.getText())));

        // U7: the more menu blocks the user after a confirmation
        clickText(page.findViewById(R.id.vg), "\u22ef");
        // The more button opens a dialog holding a ListView of actions under R.id.ie.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ie);
        // Picks the action at position 1, the second one; the confirmation by R.string.ba that
        // follows must then put 1001 on this user's blacklist.
        items.performItemClick(null, 1, 1);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.ba));
        assertTrue(idleUntil(() -> backend.blacklists(me, 1001)));
        // a chat with the blocked user opens with the notice that they are blocked
        page.findViewById(R.id.vm).performClick();
        // The chat screen is built from the intent the home page started; its notice has to come
        // as an InkeDialogOneButton showing R.string.ai.
        Robolectric.buildActivity(IMChatRoomActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InkeDialogOneButton
                && !textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.ai)).isEmpty()));
    }

    @Test
    public void contributorListFromTheRouterShowsTheBiggestGiverFirst() {
        login("13800000004");
        android.app.Activity web = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RouterUtil.route(web, "inke://?pname=contributionlist&user=1004", "web");
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(GiftContributorListActivity.class.getName(), intent.getComponent().getClassName());
        GiftContributorListActivity page = Robolectric.buildActivity(GiftContributorListActivity.class, intent).setup().get();
        // The list lies somewhere under R.id.d6, so findList searches for it instead of using an
        // id.
        ListView rows = findList(page.findViewById(R.id.d6));
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 2));
        // Item 0 must be user 2001 with a contribution of 300, the larger of the two rows.
        GiftContributorModel top = (GiftContributorModel) rows.getAdapter().getItem(0);
        assertEquals(2001, top.user.id);
        assertEquals(300, top.contribution);
    }

    @Test
    public void privateChatFromAUsersHomeShowsTheTargetDistance() {
        login("13800000004");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), OtherUserHomeActivity.class).putExtra("user_id", 1001);
        OtherUserHomeActivity page = Robolectric.buildActivity(OtherUserHomeActivity.class, home).setup().get();
        assertTrue(idleUntil(() -> !textViews(page.findViewById(R.id.vg), "Mira").isEmpty()));
        page.findViewById(R.id.vm).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(IMChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        IMChatRoomActivity room = Robolectric.buildActivity(IMChatRoomActivity.class, chat).setup().get();
        // Unlike the block test, no block is in place here, so the chat screen loads normally and
        // must show the target's distance text.
        assertTrue(idleUntil(() -> !textViews(room.getWindow().getDecorView(), "1.2km").isEmpty()));
    }

    /**
     * Depth-first search that checks v itself before its children, returns the first ListView met
     * in child order, and returns null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
