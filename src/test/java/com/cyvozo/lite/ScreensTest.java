package com.cyvozo.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.delegate.RoomGiftWallTest;
import com.quavatro.cyvozo.business.imchat.ChatRoomDialogAndMediaTest;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneLoginActivity;
import com.quavatro.cyvozo.business.room.RoomJobsTest;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.RoomGiftWallView;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Screens as a 720x1280 phone shows them: their controls lie inside the screen and their texts read on their background. */
@Config(qualifiers = "w720dp-h1280dp")
public class ScreensTest extends AppTestBase {

    /** Lays the window out on a 720x1280 screen, as StartApp draws it, and checks each view lies whole inside it. */
    static void assertOnScreen(View window, View... views) {
        StartApp.layOut(window);
        for (View view : views) {
            Rect shown = area((ViewGroup) window, view);
            assertTrue(name(view) + " lies at " + shown, view.isShown() && !shown.isEmpty() && new Rect(0, 0, 720, 1280).contains(shown));
        }
    }

    static String name(View view) {
        return view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName();
    }

    /** The views drawn after `own` (own's own views aside) that show something (a background, a picture, a text) over the view. */
    static List<String> drawnOver(View window, View own, View view) {
        StartApp.layOut(window);
        List<String> over = new ArrayList<>();
        drawnOver((ViewGroup) window, window, own, area((ViewGroup) window, view), new Rect(0, 0, 720, 1280), false, over);
        return over;
    }

    /** Walks the views in drawing order, each clipped to its parent's shown area (clip); returns whether `own` has been drawn. */
    private static boolean drawnOver(ViewGroup window, View view, View own, Rect shown, Rect clip, boolean after, List<String> over) {
        if (view.getVisibility() != View.VISIBLE || view == own) {
            return after || view == own;
        }
        Rect area = area(window, view);
        if (!area.intersect(clip)) {
            area.setEmpty();
        }
        if (after && Rect.intersects(area, shown) && (view.getBackground() != null
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null || view instanceof TextView && ((TextView) view).length() > 0)) {
            over.add(name(view) + " at " + area);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            after = drawnOver(window, ((ViewGroup) view).getChildAt(i), own, shown, area, after, over);
        }
        return after;
    }

    /** The room's chat list lies right above its bottom bar. */
    static void assertChatListOnTheBar(View window, View list, View bar) {
        StartApp.layOut(window);
        Rect chat = area((ViewGroup) window, list);
        assertTrue("chat list at " + chat, chat.height() > 0 && chat.bottom == area((ViewGroup) window, bar).top);
    }

    /** Where the view lies in the given one of its ancestors. */
    static Rect area(ViewGroup ancestor, View view) {
        Rect area = new Rect(0, 0, view.getWidth(), view.getHeight());
        ancestor.offsetDescendantRectToMyCoords(view, area);
        return area;
    }

    /** A light text, as the room's dark background (and the gift wall's) needs. */
    static void assertReadsLight(TextView text) {
        int color = text.getCurrentTextColor();
        assertTrue("\"" + text.getText() + "\" is #" + Integer.toHexString(color),
                Color.alpha(color) > 0x99 && Color.red(color) + Color.green(color) + Color.blue(color) > 3 * 0xA0);
    }

    /** The title bar has a title bar's height: the phone login's fields and button lie below it, on the screen. */
    @Test
    public void phoneLoginShowsItsFieldsBelowTheTitleBar() {
        LoginDialogActivity dialog = loginDialog("HALL_LOGIN");
        dialog.findViewById(R.id.a20).performClick();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertOnScreen(login.getWindow().getDecorView(), login.findViewById(R.id.a30), login.findViewById(R.id.a31),
                login.findViewById(R.id.a32), login.findViewById(R.id.a33));
    }

    /** The red dots' frames keep their targets' sizes: the me page's recharge row and Log out show whole. */
    @Test
    public void mePageShowsItsRowsWithTheirRedDots() {
        UserJobsTest.login("13900000001");
        FragmentActivity main = Robolectric.buildActivity(InkeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InkeMainActivity.class)).setup().get();
        main.findViewById(R.id.sx).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.tk) != null
                && ((TextView) main.findViewById(R.id.tk)).getText().toString().startsWith("300 ")));
        View page = main.getWindow().getDecorView();
        assertOnScreen(page, UserJobsTest.textViews(page, "Recharge").get(0), main.findViewById(R.id.ta),
                main.findViewById(R.id.td), main.findViewById(R.id.tk), main.findViewById(R.id.tm), main.findViewById(R.id.to));
    }

    /** The chat's gift panel keeps a panel's height: the wall's buttons and the chat's input and Back stay on the screen. */
    @Test
    public void chatWithItsGiftWallOpenFitsTheScreen() {
        grantBasicPermissions();
        loginByPhone("13900000001");
        IMChatRoomActivity chat = ChatRoomDialogAndMediaTest.openChat(1001);
        chat.findViewById(R.id.a3p).performClick();
        View send = chat.findViewById(R.id.wr);
        assertTrue("no gifts", idleUntil(() -> send.isShown() && send.isEnabled()));
        assertOnScreen(chat.getWindow().getDecorView(), chat.findViewById(R.id.wk), send, chat.findViewById(R.id.wq),
                chat.findViewById(R.id.a3p), chat.findViewById(R.id.fx));
        assertReadsLight((TextView) UserJobsTest.textViews(chat.findViewById(R.id.ft), "Rose").get(0));
    }

    /** The room's own texts, its chat rows and the gift wall over it read light on the room's dark background. */
    @Test
    public void roomTextsReadOnTheRoom() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        TextView gold = room.findViewById(R.id.x0);
        assertTrue(idleUntil(() -> "9100".contentEquals(gold.getText())));
        for (int id : new int[] {R.id.x7, R.id.x6, R.id.y1, R.id.x0}) {
            assertReadsLight(room.findViewById(id));
        }
        RoomGiftWallTest.tapFirstGiftHint(room);
        assertReadsLight(room.findViewById(R.id.a13).findViewById(R.id.hc));
        assertTrue("wall not open", idleUntil(() -> room.findViewById(R.id.wx) != null
                && !UserJobsTest.textViews(room.findViewById(R.id.wx), "Rose").isEmpty()));
        assertReadsLight((TextView) UserJobsTest.textViews(room.findViewById(R.id.wx), "Rose").get(0));
        assertReadsLight(room.findViewById(R.id.wq));
    }

    /** The chat list lies above the bottom bar before the chat input opens and after it closes; nothing lies over the open input; the ring is round. */
    @Test
    public void roomChatListAndInputLieClearOfTheBottomBar() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        RoomGiftWallTest.showFirstGiftHint(room);
        View window = room.getWindow().getDecorView();
        View list = room.findViewById(R.id.a13);
        View bar = room.findViewById(R.id.room_oper);
        assertChatListOnTheBar(window, list, bar);
        room.findViewById(R.id.x7).performClick();
        View input = room.findViewById(R.id.n3);
        assertTrue(input.isShown());
        assertEquals(new ArrayList<String>(), drawnOver(window, input, input));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(input.isShown());
        assertChatListOnTheBar(window, list, bar);
        View ring = room.findViewById(R.id.x_);
        assertEquals(ring.getWidth(), ring.getHeight());
    }

    /** With the gift wall open, no other view of the room lies over its Close, price, balance, Send or Recharge. */
    @Test
    public void roomGiftWallShowsItsControlsClear() throws Exception {
        loginByPhone("13900000002");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        RoomGiftWallTest.tapFirstGiftHint(room);
        assertTrue("wall not open", idleUntil(() -> room.findViewById(R.id.wr) != null && room.findViewById(R.id.wr).isEnabled()));
        View wall = room.findViewById(R.id.wr);
        while (!(wall instanceof RoomGiftWallView)) {
            wall = (View) wall.getParent();
        }
        for (int id : new int[] {R.id.wk, R.id.wn, R.id.wp, R.id.wr, R.id.wq}) {
            assertEquals(new ArrayList<String>(), drawnOver(room.getWindow().getDecorView(), wall, room.findViewById(id)));
        }
    }

    /** The login dialog's agreement link reads as such; a share item's label lies below its picture, not covered by it. */
    @Test
    public void agreementLinkAndShareItemsReadWhole() {
        assertEquals("User agreement", ((TextView) loginDialog("HALL_LOGIN").findViewById(R.id.a1w)).getText().toString());
        loginByPhone("13900000002");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        room.findViewById(R.id.xh).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView items = sheet.findViewById(R.id.e_);
        assertOnScreen(sheet.getWindow().getDecorView(), items);
        ViewGroup item = (ViewGroup) items.getChildAt(0);
        TextView label = item.findViewById(R.id.zq);
        assertFalse(label.getText() + " covered by its picture",
                Rect.intersects(area(item, label), area(item, item.findViewById(R.id.zp))));
    }
}
