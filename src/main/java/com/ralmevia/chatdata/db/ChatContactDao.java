/*
 * Maps ChatContact entities to CHAT_CONTACT rows: one row per peer, holding the last message,
 * unread counters, version and ordering fields. bindValues writes the fifteen properties as
 * statement parameters 1 to 15 in Properties order. Both readEntity methods read cursor columns
 * offset to offset + 14 in that same order, so the create SQL, Properties, and the bind and read
 * methods must change together. Only id, LAST_MSG, CONTACT_USER and STATUS may hold NULL; every
 * other column is NOT NULL and maps to a Java primitive.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_CONTACT": one row per peer; delete_flag is stored as IS_DELETED, status may be null.
 */
public class ChatContactDao extends AbstractDao<ChatContact, Long> {

    public static final String TABLENAME = "CHAT_CONTACT";

    /**
     * Properties of entity ChatContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal is its cursor offset, and its last argument is the column name
         * that QueryBuilder conditions put into SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Peer_id = new Property(1, int.class, "peer_id", false, "PEER_ID");
        public final static Property Last_msgid = new Property(2, long.class, "last_msgid", false, "LAST_MSGID");
        public final static Property Last_msg = new Property(3, String.class, "last_msg", false, "LAST_MSG");
        public final static Property Unread_count = new Property(4, int.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Unread_gift_count = new Property(5, int.class, "unread_gift_count", false, "UNREAD_GIFT_COUNT");
        public final static Property Version_id = new Property(6, long.class, "version_id", false, "VERSION_ID");
        public final static Property Update_time = new Property(7, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Local_update_time = new Property(8, long.class, "local_update_time", false, "LOCAL_UPDATE_TIME");
        public final static Property Contact_type = new Property(9, int.class, "contact_type", false, "CONTACT_TYPE");
        public final static Property Contact_user = new Property(10, String.class, "contact_user", false, "CONTACT_USER");
        /**
         * Query the deletion flag through Is_deleted, whose SQL column is IS_DELETED; the entity's
         * accessor is getDelete_flag, as bindValues and readEntity show.
         */
        public final static Property Is_deleted = new Property(11, int.class, "delete_flag", false, "IS_DELETED");
        public final static Property Sort_key = new Property(12, long.class, "sort_key", false, "SORT_KEY");
        public final static Property Top_weight = new Property(13, int.class, "top_weight", false, "TOP_WEIGHT");
        /**
         * Besides id, status is the only nullable number: it is an Integer rather than an int, so
         * an unset status stays NULL in the table.
         */
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
    }

    public ChatContactDao(DaoConfig config) {
        super(config);
    }

    public ChatContactDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false this throws when CHAT_CONTACT already exists. The column list
        // here fixes the positions that bindValues and readEntity rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PEER_ID\" INTEGER NOT NULL ," + // 1: peer_id
                "\"LAST_MSGID\" INTEGER NOT NULL ," + // 2: last_msgid
                "\"LAST_MSG\" TEXT ," + // 3: last_msg
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unread_count
                "\"UNREAD_GIFT_COUNT\" INTEGER NOT NULL ," + // 5: unread_gift_count
                "\"VERSION_ID\" INTEGER NOT NULL ," + // 6: version_id
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: update_time
                "\"LOCAL_UPDATE_TIME\" INTEGER NOT NULL ," + // 8: local_update_time
                "\"CONTACT_TYPE\" INTEGER NOT NULL ," + // 9: contact_type
                "\"CONTACT_USER\" TEXT ," + // 10: contact_user
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 11: delete_flag
                "\"SORT_KEY\" INTEGER NOT NULL ," + // 12: sort_key
                "\"TOP_WEIGHT\" INTEGER NOT NULL ," + // 13: top_weight
                "\"STATUS\" INTEGER)"); // 14: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatContact entity) {
        // Required because statements are reused: a skipped bind for a null id, last_msg,
        // contact_user or status must leave NULL, not the previous contact's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int and long fields both bind with bindLong; peer_id, the unread counts, contact_type
        // and top_weight widen from int without loss.
        stmt.bindLong(2, entity.getPeer_id());
        stmt.bindLong(3, entity.getLast_msgid());

        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(4, last_msg);
        }
        stmt.bindLong(5, entity.getUnread_count());
        stmt.bindLong(6, entity.getUnread_gift_count());
        stmt.bindLong(7, entity.getVersion_id());
        stmt.bindLong(8, entity.getUpdate_time());
        stmt.bindLong(9, entity.getLocal_update_time());
        stmt.bindLong(10, entity.getContact_type());

        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(11, contact_user);
        }
        // Parameter 12 is the IS_DELETED column, filled from the entity's delete_flag.
        stmt.bindLong(12, entity.getDelete_flag());
        stmt.bindLong(13, entity.getSort_key());
        stmt.bindLong(14, entity.getTop_weight());

        Integer status = entity.getStatus();
        if (status != null) {
            // A null status binds nothing, so the row keeps NULL there, and readEntity maps it
            // back to null rather than 0.
            stmt.bindLong(15, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatContact entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, at the given offset, for key lookups.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatContact readEntity(Cursor cursor, int offset) {
        // The arguments must follow the order of ChatContact's all-fields constructor. Nullable
        // columns go through isNull; NOT NULL ones are read directly. Example: at offset 0, STATUS
        // is column 14; at offset 3, where a join places three other columns first, it is column
        // 17.
        ChatContact entity = new ChatContact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // peer_id
                cursor.getLong(offset + 2), // last_msgid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // last_msg
                cursor.getInt(offset + 4), // unread_count
                cursor.getInt(offset + 5), // unread_gift_count
                cursor.getLong(offset + 6), // version_id
                cursor.getLong(offset + 7), // update_time
                cursor.getLong(offset + 8), // local_update_time
                cursor.getInt(offset + 9), // contact_type
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contact_user
                cursor.getInt(offset + 11), // delete_flag
                cursor.getLong(offset + 12), // sort_key
                cursor.getInt(offset + 13), // top_weight
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatContact entity, int offset) {
        // Refills an existing instance in place, as when a loaded contact is refreshed, using the
        // same column order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setLast_msgid(cursor.getLong(offset + 2));
        entity.setLast_msg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnread_count(cursor.getInt(offset + 4));
        entity.setUnread_gift_count(cursor.getInt(offset + 5));
        entity.setVersion_id(cursor.getLong(offset + 6));
        entity.setUpdate_time(cursor.getLong(offset + 7));
        entity.setLocal_update_time(cursor.getLong(offset + 8));
        entity.setContact_type(cursor.getInt(offset + 9));
        entity.setContact_user(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDelete_flag(cursor.getInt(offset + 11));
        entity.setSort_key(cursor.getLong(offset + 12));
        entity.setTop_weight(cursor.getInt(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatContact entity, long rowId) {
        // Stores the AUTOINCREMENT row id that SQLite gave an insert whose id was null.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatContact entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatContact entity) {
        // Unlike getKey, this does not handle a null entity; false means the contact has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because ChatContact has setters, so inserts may write the key back and readEntity
        // may refill an instance.
        return true;
    }

}
