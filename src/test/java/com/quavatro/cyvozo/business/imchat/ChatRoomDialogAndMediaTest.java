/*
 * Exercises the chat from a live room and its media: a viewer's card opening the private chat
 * dialog, the room's chat list, sending a gallery image, the image viewer, resending a refused
 * message, and copying and deleting a text. The static helpers at the end are also used by
 * `ChatJobsTest`. `openChat` routes through `DMGT` and builds the chat from the intent Robolectric
 * recorded. `firstChild` lays a list out at a fixed size before reading its first row. `MediaRows`
 * stands in for the device's image store through its provider authority, reading a path the test
 * sets first.
 */
package com.quavatro.cyvozo.business.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.activity.GalleryActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatContactsListDialog;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatRoomChatDialog;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.manager.ChatSessionManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesListView;
import com.quavatro.cyvozo.business.room.RoomJobsTest;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserJobsTest;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/** C3, C7, C8 and the chat's resend / copy / delete, each from where the running app reaches it. */
public class ChatRoomDialogAndMediaTest extends AppTestBase {

    /** C3: in a room, a viewer's card offers a private chat: its dialog opens over the room and the text reaches the viewer. */
    @Test
    public void c3_aViewersCardOpensThePrivateChatDialogOverTheRoom() {
        int me = loginByPhone("13800000031");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        RecyclerView viewers = room.findViewById(R.id.zz);
        // Both the adapter count and a laid-out first row are awaited, since the row list fills
        // after the room opens.
        assertTrue("no viewers", idleUntil(() -> viewers.getAdapter().getItemCount() > 1 && firstChild(viewers) != null));
        firstChild(viewers).performClick();
        // The card is the latest dialog, shown by tapping the viewer; its `R.id.ku` view opens the
        // chat.
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.ku).performClick();
        // The chat dialog appears after the tap is handled, so it is awaited by type.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IMChatRoomChatDialog));
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        // The peer is read back from `ChatSessionManager`, which holds the user the dialog was
        // opened for.
        int peer = ChatSessionManager.getInstance().getChatUser().id;
        MessageInputView input = (MessageInputView) chat.findViewById(R.id.fq);
        input.getInputEditText().setText("hi there");
        input.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(idleUntil(() -> backend.messageCount(me, peer) == 1));
    }

    /** In a room, the private-chat icon's list (DMGT.showIMChatContactsDialog) shows the host first, with no conversation yet. */
    @Test
    public void theRoomsChatListOffersTheHostFirst() {
        loginByPhone("13800000032");
        RoomActivity room = RoomJobsTest.openRoomFromHall();
        DMGT.showIMChatContactsDialog(room, "live");
        Dialog contacts = ShadowDialog.getLatestDialog();
        assertTrue(contacts instanceof IMChatContactsListDialog);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.sz);
        assertTrue("host not listed", idleUntil(() -> firstChild(list) != null));
        firstChild(list).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IMChatRoomChatDialog);
        // The first row must be uid 1004, the host by this test's name.
        assertEquals(1004, ChatSessionManager.getInstance().getChatUser().id);
    }

    /** C7: the chat's gallery button lists the device's images (MediaStore); the picked one is uploaded and sent. */
    @Test
    public void c7_anImagePickedFromTheGalleryIsUploadedAndSent() throws Exception {
        grantBasicPermissions();
        int me = loginByPhone("13800000033");
        // The path is a static field the provider reads on every query, so it must be set before
        // anything queries it.
        MediaRows.path = picture().getAbsolutePath();
        // Registering under `MediaStore.AUTHORITY` routes the gallery's image queries to
        // `MediaRows`.
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);

        // The count is taken first so the check at the end is relative: with 3 earlier uploads it
        // expects 4.
        int uploads = backend.uploadedFiles().size();
        IMChatRoomActivity chat = openChat(1004);
        chat.findViewById(R.id.a3l).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.d5);
        assertTrue("no images listed", idleUntil(() -> firstChild(grid) != null));
        // With nothing picked the button reads `Done`; after one pick it reads `Done (1)` and is
        // enabled, as the next lines check.
        assertEquals("Done", ((TextView) gallery.findViewById(R.id.d4)).getText().toString());
        firstChild(grid).findViewById(R.id.a16).performClick();
        assertTrue(gallery.findViewById(R.id.d4).isEnabled());
        UserJobsTest.clickText(gallery.getWindow().getDecorView(), "Done (1)");
        assertTrue(gallery.isFinishing());
        assertTrue("image not sent", idleUntil(() -> backend.messageCount(me, 1004) == 1));
        assertEquals(uploads + 1, backend.uploadedFiles().size());
    }

    /** C8: tapping an image message opens the full-screen viewer on the conversation's images. */
    @Test
    public void c8_tappingAnImageMessageOpensTheViewer() throws Exception {
        grantBasicPermissions();
        int me = loginByPhone("13800000034");
        IMChatRoomActivity chat = openChat(1004);
        IssueMediaItem item = new IssueMediaItem(1);
        item.picUrl = picture().getAbsolutePath();
        // Posting the gallery's own event sends the image without going through the gallery
        // screen.
        EventBus.getDefault().post(new GalleryActivity.SelectedMediaEvent(Collections.singletonList(item)));
        MessagesListView list = (MessagesListView) chat.findViewById(R.id.fo);
        assertTrue(idleUntil(() -> backend.messageCount(me, 1004) == 1 && firstChild(list) != null));
        firstChild(list).findViewById(R.id.bu).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof IMScanImageDialog);
        assertTrue(viewer.isShowing());
        // The viewer's pager holds one page, the only image in this conversation.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.ig)).getAdapter().getCount());
    }

    /** A message the peer refuses (greetings from fans only) is marked failed; once following, tapping the mark sends it again. */
    @Test
    public void aRefusedMessageIsResentFromItsFailedMark() {
        grantBasicPermissions();
        int peer = loginByPhone("13800000035");
        List<Object> set = new ArrayList<>();
        // The peer sets its receive range while logged in itself; the call is asynchronous, so the
        // test waits until the subscription has emitted.
        IMChatNetManager.setReceiveRange(2, 0).subscribe(set::add);
        assertTrue(idleUntil(() -> !set.isEmpty()));
        UserManager.getInstance().logout();
        int me = loginByPhone("13800000036");
        IMChatRoomActivity chat = openChat(peer);
        send(chat, "let me in");
        MessagesListView list = (MessagesListView) chat.findViewById(R.id.fo);
        assertTrue("not marked failed", idleUntil(() -> firstChild(list) != null
                && firstChild(list).findViewById(R.id.a21).getVisibility() == View.VISIBLE));
        // The refused message must not reach the backend at all.
        assertEquals(0, backend.messageCount(me, peer));
        assertTrue("no follow bar", idleUntil(() -> chat.findViewById(R.id.id).isShown()));
        // a relation cached by an earlier chat shows the bar at once; the fresh answer follows it
        long answered = System.currentTimeMillis() + 1000;
        // The `idleUntil` result is ignored: it serves only to run the looper until the time has
        // passed.
        idleUntil(() -> System.currentTimeMillis() > answered);
        UserJobsTest.clickText(chat.getWindow().getDecorView(), "Follow");
        assertTrue(idleUntil(() -> backend.follows(me, peer)));
        assertFalse("still offers to follow", chat.findViewById(R.id.id).isShown());
        // the follow refreshes the conversation; the user's next tap comes after it has settled
        long settled = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > settled);
        // `R.id.a21` is the failed mark, and tapping it resends.
        firstChild(list).findViewById(R.id.a21).performClick();
        assertTrue("not resent", idleUntil(() -> backend.messageCount(me, peer) == 1));
        // one row, neither sending nor failed
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1
                && firstChild(list).findViewById(R.id.a21).getVisibility() == View.GONE
                && mark(firstChild(list), -1).getVisibility() == View.GONE));
    }

    /** A long press on a text offers copy and delete: copy puts the text on the clipboard, delete removes the row. */
    @Test
    public void aLongPressedTextIsCopiedThenDeleted() {
        grantBasicPermissions();
        int me = loginByPhone("13800000037");
        IMChatRoomActivity chat = openChat(1004);
        send(chat, "copy me");
        MessagesListView list = (MessagesListView) chat.findViewById(R.id.fo);
        // sent: the row has its server id, which the delete names
        assertTrue(idleUntil(() -> backend.messageCount(me, 1004) == 1 && firstChild(list) != null
                && mark(firstChild(list), -1).getVisibility() == View.GONE));
        // The long press goes to the bubble, found beside the failed mark, not to the row.
        bubble(firstChild(list)).performLongClick();
        // No `Save` entry is offered for a text message.
        assertTrue(UserJobsTest.textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save").isEmpty());
        UserJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Copy");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bubble(firstChild(list)).performLongClick();
        UserJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        assertTrue("row not deleted", idleUntil(() -> list.getAdapter().getItemCount() == 0));
    }

    /**
     * Sets the text and fires the send action; it does not wait for the backend.
     */
    static void send(IMChatRoomActivity chat, String text) {
        MessageInputView input = (MessageInputView) chat.findViewById(R.id.fq);
        input.getInputEditText().setText(text);
        input.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The bubble of an own message: right of its failed mark. */
    private static View bubble(View row) {
        return mark(row, 1);
    }

    /** The view beside an own message's failed mark: its sending mark left (-1), its bubble right (1). */
    private static View mark(View row, int side) {
        // `side` is added to the failed mark's index: at index 2, `-1` gives child 1 and `1` gives
        // child 3. Past either end `getChildAt` returns null.
        View failed = row.findViewById(R.id.a21);
        ViewGroup parent = (ViewGroup) failed.getParent();
        return parent.getChildAt(parent.indexOfChild(failed) + side);
    }

    private static File picture() throws Exception {
        // The same `pick.png` in the cache dir is overwritten on each call.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 40×30 RGB image is written with `ImageIO`, so a real PNG exists on disk to upload or
        // show.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }

    /** The device's image store: one png row at {@link #path}. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the test can set it without a provider instance; every instance reads the
         * latest value.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE});
            rows.addRow(new Object[]{7, path, 1700000000, "image/png"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The chat with the user, as DMGT opens it. */
    public static IMChatRoomActivity openChat(int peerId) {
        Application app = RuntimeEnvironment.getApplication();
        UserModel peer = new UserModel();
        peer.id = peerId;
        DMGT.openChatRoomDirect(app, peer, 1, false, "", "", "", true);
        return Robolectric.buildActivity(IMChatRoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Lays the list out on every call so newly added items get views, and returns null while it
     * has no children.
     */
    static View firstChild(RecyclerView list) {
        layout(list);
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    /**
     * The exact 1080×1920 specs give the list a size without a real window.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
