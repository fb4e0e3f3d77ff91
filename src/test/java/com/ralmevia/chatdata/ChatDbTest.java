/*
 * Tests the chat database layer with RxJava's computation scheduler and RxAndroid's main-thread
 * scheduler replaced by the immediate scheduler, so each chain finishes before the next assertion.
 * ChatDbHolder.init selects the database by name. Each test writes through ChatDbManager,
 * ChatMsgBlockManager or ChatManager and reads rows back to check per-user separation, filtering
 * and paging, contact replacement by peer, block merging, and how a send is stored before and
 * after the server's answer.
 */
package com.ralmevia.chatdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageBlock;
import com.ralmevia.chatdata.model.SendRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The per-user chat database and the rules ChatDbManager, ChatMsgBlockManager and ChatManager keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDbTest {

    /**
     * The peer every test writes for; 8 serves as a second peer where one is needed.
     */
    private static final int PEER = 7;

    @Before
    public void setUp() {
        // run the chains on the calling thread
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        // an earlier test in this sandbox may have left the default main-thread hook in place
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // Reset after the hook is registered, so AndroidSchedulers picks up the immediate
        // main-thread scheduler.
        AndroidSchedulers.reset();
        ChatDbHolder.init(RuntimeEnvironment.getApplication(), "inke_chat1");
    }

    @After
    public void tearDown() {
        // Undoing the hooks keeps the immediate schedulers out of later tests in the same sandbox.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    /**
     * Peer id is left unset here and passed separately to each manager call; the content is always
     * "{}".
     */
    private static ChatMessage message(long msgid, long seqId, int status, int deleteFlag) {
        ChatMessage m = new ChatMessage();
        m.setMsgid(msgid);
        m.setSeq_id(seqId);
        m.setStatus(status);
        m.setDelete_flag(deleteFlag);
        m.setContent("{}");
        return m;
    }

    @Test
    public void eachUserHasItsOwnMessages() {
        ChatDbManager.insertOrUpdateMessage(false, message(10, 1, 0, 0), PEER);
        // Another name opens a separate database, where the message written for the first user is
        // absent.
        ChatDbHolder.init(RuntimeEnvironment.getApplication(), "inke_chat2");
        assertEquals(0, ChatDbManager.getLatestMessages(10, PEER).size());
        ChatDbHolder.init(RuntimeEnvironment.getApplication(), "inke_chat1");
        assertEquals(10, ChatDbManager.getLatestMessages(10, PEER).get(0).getMsgid());
    }

    @Test
    public void queriesSkipDeletedAndHiddenRowsAndPageStrictlyBackwards() {
        ChatDbManager.insertMessages(Arrays.asList(message(10, 1, 0, 0), message(20, 2, 0, 0), message(30, 3, 5, 0),
                message(40, 4, 0, 1), message(50, 5, 2, 0)), PEER);
        // Of msgids 10 to 50, 40 has delete flag 1 and 50 has status 2, so the latest visible
        // message is 30 even though its status is 5.
        assertEquals(30, ChatDbManager.getLatestMessage(PEER).getMsgid());
        // Paging before 30 excludes 30 itself and returns 20 then 10, newest first.
        List<ChatMessage> history = ChatDbManager.getMessageHistory(10, PEER, 30);
        assertEquals(2, history.size());
        assertEquals(20, history.get(0).getMsgid());
        // Only 30 counts as failed, being the one visible row with status 5.
        assertEquals(1, ChatDbManager.getFailedMessages(PEER).size());

        // a message without a row id is matched by peer, msgid and seq id
        ChatMessage sent = message(30, 3, 0, 0);
        ChatDbManager.updateMessages(PEER, new ArrayList<>(Arrays.asList(sent)));
        // Updating 30 with status 0 takes it out of the failed list.
        assertEquals(0, ChatDbManager.getFailedMessages(PEER).size());
        // Row 40 is stored but has its delete flag set, so the seq-id lookup returns null.
        assertNull(ChatDbManager.getMessageBySeqId(PEER, 40, 4));
    }

    @Test
    public void contactsAreReplacedByPeerAndTheLatestSkipsHiddenOnes() {
        ChatContact first = new ChatContact();
        first.setPeer_id(PEER);
        first.setUnread_count(3);
        first.setUpdate_time(100);
        long id = ChatDbManager.insertOrReplaceContact(first);
        ChatContact again = new ChatContact();
        again.setPeer_id(PEER);
        again.setUnread_count(4);
        again.setUpdate_time(100);
        // A second contact for the same peer replaces the first and keeps its row id, leaving one
        // contact.
        assertEquals(id, ChatDbManager.insertOrReplaceContact(again));
        assertEquals(1, ChatDbManager.loadAllContacts().size());

        ChatContact hidden = new ChatContact();
        hidden.setPeer_id(8);
        hidden.setStatus(2);
        hidden.setUpdate_time(200);
        ChatDbManager.insertOrReplaceContact(hidden);
        // Peer 8 has the later update time, 200, but status 2, so the latest contact is still
        // PEER.
        assertEquals(PEER, ChatDbManager.getLatestContact().getPeer_id());

        ChatDbManager.clearUnreadCount(PEER);
        // The unread count was 4 after the replacement, and clearing sets it to 0.
        assertEquals(0, ChatDbManager.findContactByPeerId(PEER).getUnread_count());
    }

    @Test
    public void blocksMergeAndSurviveASwitchOfPeer() {
        ChatMsgBlockManager blocks = ChatMsgBlockManager.getInstance();
        blocks.switchPeer(PEER);
        // The first batch spans 1 to 5, the second shares 5 with it and extends to 9, and the
        // third, 12 to 15, overlaps neither.
        blocks.addMessages(PEER, new ArrayList<IChatMessage>(Arrays.asList(message(5, 0, 0, 0), message(1, 0, 0, 0))));
        blocks.addMessages(PEER, new ArrayList<IChatMessage>(Arrays.asList(message(5, 0, 0, 0), message(9, 0, 0, 0))));
        blocks.addMessages(PEER, new ArrayList<IChatMessage>(Arrays.asList(message(12, 0, 0, 0), message(15, 0, 0, 0))));
        blocks.switchPeer(8);
        blocks.switchPeer(PEER);
        // The merged block 1 to 9 survives switching to peer 8 and back, and 7 lies inside it.
        MessageBlock block = blocks.findBlock(PEER, 7);
        assertEquals(1, block.min_msg_id);
        assertEquals(9, block.max_msg_id);
        // Looking up 1, the block's own minimum, or 10, in the gap before 12, both give null.
        assertNull(blocks.findBlock(PEER, 1));
        assertNull(blocks.findBlock(PEER, 10));
    }

    @Test
    public void sendingStoresThePendingMessageAndThenTheServersAnswer() {
        SendRequest ok = new SendRequest();
        ok.peerId = PEER;
        ok.seqId = 1001;
        ok.type = 1;
        ok.content = "{\"text\":{\"content\":\"hi\"}}";
        ok.contactUser = "{\"id\":7}";
        // The Func1 plays the server. When it runs, the pending message is already stored with
        // status 4, and its answer carries msgid 77 for seq id 1001.
        ChatManager.getInstance().observeMessageAt(ok, new Func1<ChatMessage, Observable<ChatMessage>>() {
            @Override
            public Observable<ChatMessage> call(ChatMessage pending) {
                assertEquals(4, ChatDbManager.getFailedMessages(PEER).get(0).getStatus());
                ChatMessage answer = message(77, 1001, 0, 0);
                answer.setIs_sender(true);
                answer.setPeer_id(PEER);
                return Observable.just(answer);
            }
        }, null).subscribe();
        // The answer replaced the pending row and became the contact's last message.
        assertEquals(77, ChatDbManager.getLatestMessage(PEER).getMsgid());
        assertEquals(77, ChatDbManager.findContactByPeerId(PEER).getLast_msgid());

        SendRequest failing = new SendRequest();
        failing.peerId = PEER;
        failing.seqId = 1002;
        failing.type = 1;
        failing.content = "{}";
        failing.contactUser = "{\"id\":7}";
        ChatManager.getInstance().observeMessageAt(failing, new Func1<ChatMessage, Observable<ChatMessage>>() {
            @Override
            public Observable<ChatMessage> call(ChatMessage pending) {
                // The answer keeps the pending msgid and returns status 5 with an error text, and
                // both are stored.
                ChatMessage answer = message(pending.getMsgid(), 1002, 5, 0);
                answer.setMsg_error("network");
                return Observable.just(answer);
            }
        }, null).subscribe();
        List<ChatMessage> failed = ChatDbManager.getFailedMessages(PEER);
        assertEquals(1, failed.size());
        assertEquals(1002, failed.get(0).getSeq_id());
        assertEquals("network", failed.get(0).getMsg_error());
        // The earlier successful send is still found under msgid 77 and seq id 1001.
        assertNotNull(ChatDbManager.getMessageBySeqId(PEER, 77, 1001));

        // a send that fails with no answer at all is stored as failed, not left sending, as the
        // database read afresh shows
        failing.seqId = 1003;
        ChatManager.getInstance().observeMessageAt(failing, new Func1<ChatMessage, Observable<ChatMessage>>() {
            @Override
            public Observable<ChatMessage> call(ChatMessage pending) {
                // A null answer stands for a send with no reply from the server.
                return Observable.just(null);
            }
        }, null).subscribe();
        ChatDbHolder.init(RuntimeEnvironment.getApplication(), "inke_chat1");
        failed = ChatDbManager.getFailedMessages(PEER);
        assertEquals(2, failed.size());
        // The second failed row has status 5 rather than the pending 4.
        assertEquals(5, failed.get(1).getStatus());
    }
}
