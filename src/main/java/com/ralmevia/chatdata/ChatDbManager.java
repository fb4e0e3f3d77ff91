/*
 * Static data access over the greenDAO message and contact tables, reached through
 * ChatDbHolder.getDaoSession, so ChatDbHolder.init has to run first. The message reads filter by
 * peer, skip rows with is_deleted 1 or status 1 or 2, and sort newest first by msgid and then
 * seq_id. Writes go by db id: insert paths clear the id so the database assigns one, and update
 * paths skip entities without an id. Insert-or-update paths first look up a stored row, by peer,
 * msgid and seq_id for messages or by peer id for contacts. Database errors are logged and become
 * null, -1 or a no-op.
 */
package com.ralmevia.chatdata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralmevia.chatdata.db.ChatContactDao;
import com.ralmevia.chatdata.db.ChatMessageDao;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatDbManager {

    /**
     * find the message in db with the same msgid and seq_id
     *
     * @param message message to match
     * @return the stored message, null if not found
     */
    public static ChatMessage findMessage(ChatMessage message) {
        // Matches on msgid and seq_id only, across every peer, and includes deleted rows and any
        // status, unlike getMessageBySeqId; limit(1) keeps whichever match the database returns
        // first.
        try {
            List<ChatMessage> messageList = ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Msgid.eq(message.getMsgid()))
                    .where(ChatMessageDao.Properties.Seq_id.eq(message.getSeq_id()))
                    .limit(1)
                    .build()
                    .list();
            if (messageList != null && !messageList.isEmpty()) {
                return messageList.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxMsgId: error: " + e.getMessage());
        }
        return null;
    }

    /**
     * get latest message in the peer
     *
     * @param peer_id peer id
     * @return latest msg
     */
    public static ChatMessage getLatestMessage(int peer_id) {
        try {
            // A page of one under the filters of getLatestMessages. It returns the highest msgid,
            // and among equal msgids the highest seq_id, so (7,2) wins over (7,1) and (6,9).
            List<ChatMessage> messageList = ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peer_id))
                    .where(ChatMessageDao.Properties.Is_deleted.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(1)
                    .build()
                    .list();
            if (messageList != null && !messageList.isEmpty()) {
                return messageList.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxMsgId: error: " + e.getMessage());
        }
        return null;
    }

    public static List<ChatMessage> getFailedMessages(int peer_id) {
        try {
            // greenDAO ANDs the whereOr with the preceding conditions, so a row needs status 4 or
            // 5 as well as the peer match and no deleted mark; no order is set and the list can be
            // empty.
            List<ChatMessage> messageList = ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peer_id))
                    .where(ChatMessageDao.Properties.Is_deleted.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .whereOr(ChatMessageDao.Properties.Status.eq(4), ChatMessageDao.Properties.Status.eq(5))
                    .build().list();
            return messageList;
        } catch (Exception e) {
            Log.i("ChatDBManager", "getFailAllMessages: error" + e.getMessage());
        }
        return null;
    }

    public static List<ChatMessage> getLatestMessages(int pageCount, int peer_id) {
        try {
            // Returns up to pageCount visible messages in descending order, so the first element
            // is the newest; an exception yields null rather than an empty list.
            return ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peer_id))
                    .where(ChatMessageDao.Properties.Is_deleted.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(pageCount)
                    .build()
                    .list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "getDescLimitMessages error:" + e.getMessage());
            return null;
        }
    }

    public static List<ChatMessage> getMessageHistory(int pageCount, int sessionId, long msgNo) {
        try {
            // Pages backwards: only msgid strictly below msgNo qualifies. With msgNo 100 and
            // pageCount 20 it returns up to 20 rows from msgid 99 downward, and rows with msgid
            // 100 and another seq_id are left out.
            return ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(sessionId))
                    .where(ChatMessageDao.Properties.Msgid.lt(msgNo))
                    .where(ChatMessageDao.Properties.Is_deleted.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(pageCount)
                    .build()
                    .list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMsgHistory error: " + e.getMessage());
        }
        return null;
    }

    /**
     * find the message in db for peer
     *
     * @param msgid   message id
     * @param seq_id  message seq_id
     * @return return the message if find it , return null if not
     */
    public static ChatMessage getMessageBySeqId(int peerId, long msgid, long seq_id) {
        try {
            // Scoped to one peer, hiding deleted rows and status 1 or 2, so a stored row in those
            // states is not found here and insertOrUpdateMessage then inserts another row with the
            // same keys.
            List<ChatMessage> messageList = ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Msgid.eq(msgid))
                    .where(ChatMessageDao.Properties.Seq_id.eq(seq_id))
                    .where(ChatMessageDao.Properties.Is_deleted.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .limit(1)
                    .build()
                    .list();
            if (messageList != null && !messageList.isEmpty()) {
                return messageList.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMsgBySeqId error: " + e.getMessage());
        }
        return null;
    }

    /**
     * update message in the db
     */
    public static void updateMessage(ChatMessage message) {
        // greenDAO updates by primary key, so an entity without a db id cannot be written and is
        // skipped instead of raising.
        if (message == null || message.getId() == null) {
            return;
        }
        try {
            ChatDbHolder.getDaoSession().getChatMessageDao().update(message);
        } catch (Exception e) {
            Log.i("ChatDBManager", "updateMessage: " + e.getMessage());
        }
    }

    /**
     * update messages in db
     */
    public static void updateMessages(int peer_id, @NonNull List<ChatMessage> messages) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (message != null) {
                // A positive id is used as the row key; otherwise the id of the stored match is
                // borrowed. With no match, a null id makes updateMessage skip the message, so this
                // method never inserts rows.
                if (message.getId() != null && message.getId() > 0) {
                    updateMessage(message);
                } else {
                    ChatMessage message1 = getMessageBySeqId(peer_id, message.getMsgid(), message.getSeq_id());
                    if (message1 != null) {
                        message.setId(message1.getId());
                    }
                    updateMessage(message);
                }
            }
        }
    }

    /**
     * Forces a fresh row: the id is cleared so the database assigns one, and peer_id is
     * overwritten with the argument. It returns the new row id, or -1 for null input or a failed
     * insert.
     */
    private static long insertMessage(ChatMessage message, int peer_id) {
        long id = -1;
        if (message != null) {
            try {
                message.setId(null);
                message.setPeer_id(peer_id);
                id = ChatDbHolder.getDaoSession().getChatMessageDao().insert(message);
            } catch (Exception e) {
                Log.i("ChatDBManager", "insertMessage: " + e.getMessage());
            }
        }
        return id;
    }

    /**
     * insert or update message in db
     *
     * @return return the message id in db
     */
    public static long insertOrUpdateMessage(boolean firstCheck, ChatMessage message, int peer_id) {
        // With firstCheck false the message is always inserted as a new row. Otherwise the lookup
        // uses peer_id, the peer the row is stored under. A match is updated in place
        // and keeps its row id. The result is -1 only for a null message or a failure.
        long id = -1;
        if (message != null) {
            try {
                if (!firstCheck) {
                    message.setId(null);
                    id = insertMessage(message, peer_id);
                } else {
                    ChatMessage humanMessage = ChatDbManager.getMessageBySeqId(peer_id, message.getMsgid(), message.getSeq_id());
                    if (humanMessage == null) {
                        message.setId(null);
                        id = insertMessage(message, peer_id);
                    } else {
                        // Copying the stored id into the incoming message makes updateMessage
                        // overwrite that row with all fields of the new message.
                        id = humanMessage.getId();
                        message.setId(id);
                        updateMessage(message);
                    }
                }

            } catch (Exception e) {
                Log.i("ChatDBManager", "insertOrUpdateMsg: " + e.getMessage());
            }
        }
        return id;
    }

    /**
     * Each message becomes a new row with no duplicate check; a failed insert is logged inside
     * insertMessage and the loop goes on.
     */
    public static void insertMessages(List<ChatMessage> messages, int peer_id) {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                ChatDbManager.insertMessage(messages.get(i), peer_id);
            }
        }
    }

    /**
     * Passes firstCheck true, so messages matching a visible row by peer, msgid and seq_id update
     * it instead of adding a duplicate when a batch is saved again.
     */
    public static void insertOrUpdateMessages(List<ChatMessage> messages, int peer_id) {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage message = messages.get(i);
                ChatDbManager.insertOrUpdateMessage(true, message, peer_id);
            }
        }
    }

    public static void deleteMessage(ChatMessage message) {
        if (message != null) {
            try {
                // Deletion goes by the entity's key, so the message must carry its db id.
                ChatDbHolder.getDaoSession().getChatMessageDao().delete(message);
            } catch (Exception e) {
                Log.i("ChatDBManager", "deleteMessage: " + e.getMessage());
            }
        }
    }

    public static void deletePeerMessages(int peer_id) {
        try {
            // Removes every row of the peer, deleted or not, in one SQL delete; entities already
            // loaded in the session cache are not detached.
            ChatDbHolder.getDaoSession().getChatMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peer_id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            // clear the last message of the contact while messages deleted
            ChatContact contact = findContactByPeerId(peer_id);
            if (contact != null) {
                contact.setLast_msgid(0L);
                contact.setLast_msg("");
            }
            // updateContact ignores null, so a peer without a contact row only loses its messages.
            updateContact(contact);
        } catch (Exception e) {
            Log.i("ChatDBManager", "deletePeerMessage: " + e.getMessage());
        }
    }

    public static List<ChatContact> loadAllContacts() {
        List<ChatContact> contactList = null;
        try {
            // Unordered; rows with is_deleted 1 are left out, and a failed query returns null
            // rather than an empty list.
            contactList = ChatDbHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Is_deleted.notEq(1))
                    .build()
                    .list();
        } catch (Exception e) {
            Log.i("ChatDBManager", "loadAllContacts: " + e.getMessage());
        }
        return contactList;
    }

    /**
     * delete the peer contact from db
     */
    public static void deletePeerContact(int peer_id) {
        try {
            // Only contact rows are deleted; the peer's messages stay until deletePeerMessages
            // removes them.
            ChatDbHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Peer_id.eq(peer_id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.i("ChatDBManager", "deletePeerContact: " + e.getMessage());
        }
    }

    public static void updateContacts(List<ChatContact> contacts) {
        // A null list counts as empty; each contact is written by id only, so contacts without one
        // are skipped.
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            updateContact(contacts.get(i));
        }
    }

    /**
     * update contacts in db, taking the db id of the match by peer id when missing
     */
    public static void saveContacts(@NonNull List<ChatContact> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            ChatContact contact = contacts.get(i);
            if (contact == null) {
                continue;
            }
            // Mirrors updateMessages. Without a positive id the contact takes the db id of the
            // first stored contact with its peer id, or is skipped when there is none; nothing is
            // inserted.
            if (contact.getId() != null && contact.getId() > 0) {
                updateContact(contact);
            } else {
                ChatContact contact1 = findContactByPeerId(contact.getPeer_id());
                if (contact1 != null) {
                    contact.setId(contact1.getId());
                }
                updateContact(contact);
            }
        }
    }

    /**
     * insert or replace contacts in db and set the resulting db id on each
     */
    public static List<ChatContact> insertOrReplaceContacts(List<ChatContact> contacts) {
        List<ChatContact> contactList = new ArrayList<>();
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            ChatContact contact = contacts.get(i);
            // The returned list holds the same objects passed in, each now carrying the id from
            // insertOrReplaceContact, which is -1 when that call failed.
            long id = insertOrReplaceContact(contact);
            contact.setId(id);
            contactList.add(contact);
        }
        return contactList;
    }

    public static void deleteContacts(List<ChatContact> contacts) {
        for (int i = 0; contacts != null && i < contacts.size(); i++) {
            deleteContact(contacts.get(i));
        }
    }

    /**
     * Zeroes both unread counters on the stored row; a peer with no contact row is left unchanged.
     */
    public static void clearUnreadCount(int peer_id) {
        ChatContact contact = ChatDbManager.findContactByPeerId(peer_id);
        if (contact != null) {
            contact.setUnread_count(0);
            contact.setUnread_gift_count(0);
            updateContact(contact);
        }
    }

    public static void updateContact(@Nullable ChatContact contact) {
        if (contact == null || contact.getId() == null) {
            return;
        }
        try {
            ChatDbHolder.getDaoSession().getChatContactDao().update(contact);
        } catch (Exception e) {
            Log.i("ChatDBManager", "updateContactDb: " + e.getMessage());
        }
    }

    public static long insertContact(@Nullable ChatContact contact) {
        long id = -1;
        if (contact != null) {
            try {
                // Clearing the id makes every call a new row with a database-assigned key; the
                // result is that key or -1.
                contact.setId(null);
                id = ChatDbHolder.getDaoSession().getChatContactDao().insert(contact);
            } catch (Exception e) {
                Log.i("ChatDBManager", "insertContactDb: " + e.getMessage());
            }
        }
        return id;
    }

    public static long insertOrReplaceContact(@Nullable ChatContact contact) {
        long id = -1;
        if (contact == null) {
            return id;
        }
        try {
            // The lookup includes rows marked deleted, so saving a contact for a peer whose row
            // has is_deleted 1 overwrites that row and takes its id instead of adding a row.
            ChatContact contact1 = findContactByPeerId(contact.getPeer_id());
            // A stored id of 0 counts as no row: a match with id 0 leads to a fresh insert, while
            // a match with id 12 gives the incoming contact id 12 and updates that row.
            if (contact1 == null || contact1.getId() == 0) {
                // no any id in db
                contact.setId(null);
                id = insertContact(contact);
            } else {
                id = contact1.getId();
                contact.setId(id);
                updateContact(contact);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "insertOrReplaceContactDb: " + e.getMessage());
            id = -1;
        }
        return id;
    }

    /**
     * find the match contact in db
     *
     * @return return null if not found
     */
    public static ChatContact findContactByPeerId(int peer_id) {
        ChatContact contact = null;
        try {
            // Takes the first of possibly several rows with that peer id, in no set order, and
            // does not filter out deleted contacts.
            List<ChatContact> contactList = ChatDbHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Peer_id.eq(peer_id)).build().list();
            if (contactList != null && !contactList.isEmpty()) {
                contact = contactList.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "findContactByPeerId: " + e.getMessage());
        }
        return contact;
    }

    public static void deleteContact(@Nullable ChatContact contact) {
        if (contact != null) {
            try {
                ChatDbHolder.getDaoSession().getChatContactDao().delete(contact);
            } catch (Exception e) {
                Log.i("ChatDBManager", "deleteContactDb: " + e.getMessage());
            }
        }
    }

    /**
     * get latest contact, last chatted contact get
     */
    public static ChatContact getLatestContact() {
        try {
            // The isNull branch is needed because in SQL a NULL status never satisfies status <>
            // 2, so contacts without a status would be dropped; the newest update_time wins.
            List<ChatContact> contactList = ChatDbHolder.getDaoSession().getChatContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Is_deleted.notEq(1))
                    .whereOr(ChatContactDao.Properties.Status.isNull(), ChatContactDao.Properties.Status.notEq(2))
                    .orderDesc(ChatContactDao.Properties.Update_time)
                    .limit(1)
                    .build()
                    .list();
            if (contactList != null && !contactList.isEmpty()) {
                return contactList.get(0);
            }
        } catch (Exception e) {
            Log.i("ChatDBManager", "getMaxContact: error: " + e.getMessage());
        }
        return null;
    }
}
