/*
 * Maps ChatMessage entities to CHAT_MESSAGE rows: the stored messages with their ids, times,
 * status, read and sender flags and ordering keys. bindValues turns the fifteen properties into
 * statement parameters 1 to 15, and both readEntity methods read cursor columns offset to offset +
 * 14, all in Properties order. Changing a column therefore means changing the create SQL,
 * Properties and these methods together. Only id, CONTENT and MSG_ERROR may be NULL, and is_sender
 * is a boolean kept in an INTEGER column as 0 or 1.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE": the messages of every peer of the user whose database this is; delete_flag is stored as IS_DELETED.
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal doubles as its cursor offset, and its last argument is the SQL
         * column used by QueryBuilder conditions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Create_time = new Property(1, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(2, long.class, "update_time", false, "UPDATE_TIME");
        /**
         * MSGID is a separate column from _id: _id is the local row key, while MSGID is a stored
         * value with no uniqueness constraint here.
         */
        public final static Property Msgid = new Property(3, long.class, "msgid", false, "MSGID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Has_read = new Property(7, int.class, "has_read", false, "HAS_READ");
        /**
         * A boolean property over an INTEGER column; bindValues and readEntity do the 0/1
         * conversion.
         */
        public final static Property Is_sender = new Property(8, boolean.class, "is_sender", false, "IS_SENDER");
        public final static Property Seq_id = new Property(9, long.class, "seq_id", false, "SEQ_ID");
        /**
         * Queries on the deletion flag use this constant, whose column is IS_DELETED, while the
         * entity accessor is getDelete_flag.
         */
        public final static Property Is_deleted = new Property(10, int.class, "delete_flag", false, "IS_DELETED");
        public final static Property Peer_id = new Property(11, int.class, "peer_id", false, "PEER_ID");
        public final static Property Version_id = new Property(12, long.class, "version_id", false, "VERSION_ID");
        public final static Property Msg_error = new Property(13, String.class, "msg_error", false, "MSG_ERROR");
        public final static Property Sort_key = new Property(14, long.class, "sort_key", false, "SORT_KEY");
    }

    public ChatMessageDao(DaoConfig config) {
        super(config);
    }

    public ChatMessageDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false this throws if CHAT_MESSAGE already exists. No unique constraint
        // is declared on PEER_ID or MSGID, so duplicates of either are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: create_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: update_time
                "\"MSGID\" INTEGER NOT NULL ," + // 3: msgid
                "\"CONTENT\" TEXT ," + // 4: content
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"HAS_READ\" INTEGER NOT NULL ," + // 7: has_read
                "\"IS_SENDER\" INTEGER NOT NULL ," + // 8: is_sender
                "\"SEQ_ID\" INTEGER NOT NULL ," + // 9: seq_id
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 10: delete_flag
                "\"PEER_ID\" INTEGER NOT NULL ," + // 11: peer_id
                "\"VERSION_ID\" INTEGER NOT NULL ," + // 12: version_id
                "\"MSG_ERROR\" TEXT ," + // 13: msg_error
                "\"SORT_KEY\" INTEGER NOT NULL)"); // 14: sort_key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Statements are reused, so clearing is what lets an unbound null id, content or msg_error
        // arrive as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT key
            // on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUpdate_time());
        stmt.bindLong(4, entity.getMsgid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getHas_read());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(9, entity.getIs_sender() ? 1L : 0L);
        stmt.bindLong(10, entity.getSeq_id());
        // Parameter 11 is IS_DELETED, filled from delete_flag.
        stmt.bindLong(11, entity.getDelete_flag());
        stmt.bindLong(12, entity.getPeer_id());
        stmt.bindLong(13, entity.getVersion_id());

        String msg_error = entity.getMsg_error();
        if (msg_error != null) {
            stmt.bindString(14, msg_error);
        }
        // SORT_KEY is NOT NULL and a primitive long, so it is always bound, as 0 when never set.
        stmt.bindLong(15, entity.getSort_key());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // The arguments follow the all-fields constructor in Properties order. The id and text
        // columns go through isNull; the NOT NULL numbers are read directly. Example: a stored
        // IS_SENDER of 1 gives getShort 1, and 1 != 0 makes is_sender true.
        ChatMessage entity = new ChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // create_time
                cursor.getLong(offset + 2), // update_time
                cursor.getLong(offset + 3), // msgid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.getInt(offset + 5), // status
                cursor.getInt(offset + 6), // type
                cursor.getInt(offset + 7), // has_read
                cursor.getShort(offset + 8) != 0, // is_sender
                cursor.getLong(offset + 9), // seq_id
                cursor.getInt(offset + 10), // delete_flag
                cursor.getInt(offset + 11), // peer_id
                cursor.getLong(offset + 12), // version_id
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // msg_error
                cursor.getLong(offset + 14) // sort_key
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, as when a loaded
        // message is refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.getLong(offset + 1));
        entity.setUpdate_time(cursor.getLong(offset + 2));
        entity.setMsgid(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setHas_read(cursor.getInt(offset + 7));
        // Same 0/1 decoding as the constructor path: any non-zero value reads as true.
        entity.setIs_sender(cursor.getShort(offset + 8) != 0);
        entity.setSeq_id(cursor.getLong(offset + 9));
        entity.setDelete_flag(cursor.getInt(offset + 10));
        entity.setPeer_id(cursor.getInt(offset + 11));
        entity.setVersion_id(cursor.getLong(offset + 12));
        entity.setMsg_error(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSort_key(cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // Stores the row id of a fresh insert, so the entity can afterwards be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity and a never-inserted one both yield null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // Unlike getKey, a null entity is not handled here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because ChatMessage has setters, which allows key write-back and in-place refills.
        return true;
    }

}
