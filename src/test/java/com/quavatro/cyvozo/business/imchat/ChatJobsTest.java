/*
 * Drives the chat screens end to end in Robolectric against the `backend` inherited from
 * `AppTestBase`. Each test logs in by phone, opens screens through the app's own routes, builds
 * each activity from the intent the shadow application or activity recorded, and polls with
 * `idleUntil` until the backend or the views settle. The order of logins matters: a message is
 * written while one account is logged in, then read after `logout` and a login as the other.
 * `openChat`, `firstChild` and `send` come from `ChatRoomDialogAndMediaTest`, so both classes
 * share one way of opening and laying out chats.
 */
package com.quavatro.cyvozo.business.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quavatro.cyvozo.business.imchat.ChatRoomDialogAndMediaTest.firstChild;
import static com.quavatro.cyvozo.business.imchat.ChatRoomDialogAndMediaTest.openChat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.activity.IMChatContactsActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetSettingActivity;
import com.quavatro.cyvozo.business.imchat.event.RefreshEvent;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesListView;
import com.quavatro.cyvozo.business.push.PushModel;
import com.quavatro.cyvozo.business.push.dispatcher.PushEventDispatcher;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** C1, C2, C4, C5, C6: one user's text reaches the other, whose conversation list leads through the greetings to it; the lists' long-press menu; the greeting settings. */
public class ChatJobsTest extends AppTestBase {

    /** C2, C5, C6: a stranger's text reaches the reader's greetings, which the greetings' settings then clear. */
    @Test
    public void aTextSentByOneUserIsFetchedByTheOtherThenClearedAsAGreeting() throws InterruptedException {
        grantBasicPermissions();
        // The reader logs in first so its account and uid exist before the writer, logged in next,
        // sends to it.
        int reader = loginByPhone("13800000021");
        UserManager.getInstance().logout();
        int writer = loginByPhone("13800000022");

        // With the writer logged in, this opens the writer's side of the chat with the reader.
        IMChatRoomActivity chat = openChat(reader);
        MessageInputView input = (MessageInputView) chat.findViewById(R.id.fq);
        input.getInputEditText().setText("hello there");
        // The send action sends whatever the edit text holds, so the text must be set first;
        // sending does not block, hence the polling below.
        input.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        // `idleUntil` returns false when its condition never holds, so the assertion fails instead
        // of the test hanging.
        assertTrue(idleUntil(() -> backend.messageCount(reader, writer) == 1));
        chat.finish();

        UserManager.getInstance().logout();
        // Logging in with the reader's phone again must give back the same uid, or every later
        // check against `reader` would look at another account.
        assertEquals(reader, loginByPhone("13800000021"));
        IMChatContactsActivity contacts = openContacts();
        // a stranger's first message is a greeting: the list's greetings entry leads to it
        ViewGroup page = (ViewGroup) contacts.findViewById(R.id.dr).getParent();
        // The greetings entry is found by position: the sibling just after `R.id.dr` in their
        // shared parent, so a change in that layout order breaks this lookup.
        View greetings = page.getChildAt(page.indexOfChild(contacts.findViewById(R.id.dr)) + 1);
        // The greetings count is awaited before clicking so the greetings page opens with the
        // writer already in it.
        assertTrue(idleUntil(() -> IMChatStatisticsManager.getInstance().getGreetContacts().size() == 1));
        greetings.performClick();
        IMGreetActivity greets = Robolectric.buildActivity(IMGreetActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        RecyclerView conversations = (RecyclerView) greets.findViewById(R.id.sz);
        assertTrue(idleUntil(() -> conversations.getAdapter().getItemCount() > 0));
        // The list only creates row views once it is measured and laid out; without this
        // `getChildAt(0)` is null.
        conversations.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        conversations.layout(0, 0, 1080, 1920);
        Thread.sleep(1000); // DMGT opens one chat a second: the writer's chat was opened moments ago
        conversations.getChildAt(0).performClick();
        Intent open = shadowOf(greets).getNextStartedActivity();
        // The click may start other activities first, so intents are skipped until the chat
        // room's; if none is found `open` ends null and the next line throws
        // `NullPointerException`.
        while (open != null && !IMChatRoomActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(greets).getNextStartedActivity();
        }
        // The `user_info` extra carries the peer's `UserModel`, which must be the writer.
        assertEquals(writer, ((UserModel) open.getSerializableExtra("user_info")).id);
        IMChatRoomActivity chatWithWriter = Robolectric.buildActivity(IMChatRoomActivity.class, open).setup().get();
        MessagesListView list = (MessagesListView) chatWithWriter.findViewById(R.id.fo);
        // The adapter can still be null while the chat loads, so it is checked before its count.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        // the greetings page's settings icon, its popup's settings entry, then clear and confirm
        ViewGroup titleBar = (ViewGroup) greets.findViewById(R.id.dr);
        // This relies on the settings icon being the title bar's last child.
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        UserJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Greeting settings");
        IMGreetSettingActivity settings = Robolectric.buildActivity(IMGreetSettingActivity.class,
                shadowOf(greets).getNextStartedActivity()).setup().get();
        UserJobsTest.clickText(settings.getWindow().getDecorView(), "Clear greetings");
        // The button's text is checked before it is clicked, so a changed dialog fails here rather
        // than by a wrong click.
        TextView clear = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.j2);
        assertEquals("Clear", clear.getText().toString());
        clear.performClick();
        // `conversations` is the greetings page's list kept from above; the clear must empty both
        // it and the reader's unread entry for the writer.
        assertTrue(idleUntil(() -> !backend.unreadCounts(reader).containsKey(writer)
                && conversations.getAdapter().getItemCount() == 0));
    }

    /** C4: a long press on a conversation offers mark-read, then delete: each reaches the stand-in and the row. */
    @Test
    public void aLongPressedConversationIsMarkedReadThenDeleted() {
        grantBasicPermissions();
        // Kai (1002) writes to Mira (1001), who follows him: a conversation, not a greeting
        assertEquals(1002, loginByPhone("13800000002"));
        ChatRoomDialogAndMediaTest.send(openChat(1001), "good evening");
        assertTrue(idleUntil(() -> backend.messageCount(1001, 1002) == 1));
        UserManager.getInstance().logout();
        assertEquals(1001, loginByPhone("13800000001"));
        RecyclerView list = (RecyclerView) openContacts().findViewById(R.id.sz);
        // The row's `R.id.f3` view must show before the menu is used; the mark-read step expects
        // it to be gone afterwards.
        assertTrue(idleUntil(() -> firstChild(list) != null && firstChild(list).findViewById(R.id.f3).getVisibility() == View.VISIBLE));
        firstChild(list).performLongClick();
        // The first menu label chosen is the one this test names mark-read.
        choose("已读");
        // `Integer.valueOf(0).equals` tolerates a missing map entry, where unboxing `get(1002)`
        // would throw.
        assertTrue(idleUntil(() -> Integer.valueOf(0).equals(backend.unreadCounts(1001).get(1002))
                && firstChild(list).findViewById(R.id.f3).getVisibility() == View.GONE));
        firstChild(list).performLongClick();
        choose("删除");
        // Deleting removes the 1002 entry outright, not just zeroes it.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 0 && !backend.unreadCounts(1001).containsKey(1002)));
    }

    /**
     * Opens the contacts screen through the `DMGT` route and builds the activity from the intent
     * the application recorded.
     */
    private static IMChatContactsActivity openContacts() {
        Application app = RuntimeEnvironment.getApplication();
        DMGT.openIMChatContacts(app, "", "");
        return Robolectric.buildActivity(IMChatContactsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps the row of the long-press menu that reads label. */
    private static void choose(String label) {
        // Only the long-press dialog's `R.id.je` view is searched, so matching labels elsewhere on
        // screen are never clicked.
        UserJobsTest.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.je), label);
    }

    /** C1: a login opens that user's chat database; a "msg" push syncs the contacts and refreshes the chat screens. */
    @Test
    public void aLoginOpensTheUsersChatDbAndAMsgPushRefreshes() {
        grantBasicPermissions();
        int uid = loginByPhone("13800000023");
        Application app = RuntimeEnvironment.getApplication();
        // The database is named `inke_chat` followed by the uid, e.g. uid 42 gives `inke_chat42`;
        // it is polled because it appears after the login returns.
        assertTrue(idleUntil(() -> app.getDatabasePath("inke_chat" + uid).exists()));
        List<RefreshEvent> refreshes = new ArrayList<>();
        // greenrobot EventBus finds `onEventMainThread` by its name and delivers it on the main
        // thread, which Robolectric runs while `idleUntil` idles.
        EventBus.getDefault().register(new RefreshRecorder(refreshes));
        PushModel push = new PushModel();
        // The push type `msg` selects the dispatcher's chat handling.
        push.type = "msg";
        PushEventDispatcher.getInstance().dispatch(push);
        assertTrue(idleUntil(() -> !refreshes.isEmpty()));
        assertEquals(5, refreshes.get(0).type);
    }

    /** C6: the greeting range chosen in the settings is kept by the server and shown when the settings open again. */
    @Test
    public void theGreetingRangeIsKept() {
        grantBasicPermissions();
        loginByPhone("13800000024");
        IMGreetSettingActivity settings = Robolectric.buildActivity(IMGreetSettingActivity.class).setup().get();
        // `textViews` returns the text views under `R.id.ee` showing that text; an empty list
        // means the row is missing.
        assertTrue(!UserJobsTest.textViews(settings.findViewById(R.id.ee), "Who can greet me").isEmpty());
        settings.findViewById(R.id.ee).performClick();
        idleUntil(() -> settings.findViewById(R.id.en) != null);
        UserJobsTest.clickText(settings.getWindow().getDecorView(), "Only fans");
        TextView range = (TextView) settings.findViewById(R.id.eg);
        // `contentEquals` compares against the `CharSequence` from `getText`, which need not be a
        // `String`.
        assertTrue(idleUntil(() -> "仅限粉丝".contentEquals(range.getText())));
        settings.finish();

        // A fresh activity has none of the first one's state, so the range it shows must come back
        // from the server.
        IMGreetSettingActivity again = Robolectric.buildActivity(IMGreetSettingActivity.class).setup().get();
        TextView shown = (TextView) again.findViewById(R.id.eg);
        assertTrue(idleUntil(() -> "仅限粉丝".contentEquals(shown.getText())));
    }

    /**
     * Must be public and static so EventBus can call its public handler on an instance built
     * outside the test; every event it receives goes into the caller's list.
     */
    public static class RefreshRecorder {
        private final List<RefreshEvent> events;

        RefreshRecorder(List<RefreshEvent> events) {
            this.events = events;
        }

        public void onEventMainThread(RefreshEvent event) {
            events.add(event);
        }
    }
}
