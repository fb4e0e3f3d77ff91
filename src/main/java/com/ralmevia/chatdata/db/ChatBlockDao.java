/*
 * Maps ChatBlock entities to CHAT_BLOCK rows and back for greenDAO. createTable and dropTable
 * manage the table, bindValues fills insert and update statements, and readKey and the readEntity
 * pair rebuild entities from cursor rows. Column positions must agree everywhere: property ordinal
 * n is cursor column offset + n and statement parameter n + 1. A column that is added or moved has
 * to change the table SQL, Properties, and the bind and read methods together.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatBlock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_BLOCK": per peer, the msgid ranges already held locally.
 */
public class ChatBlockDao extends AbstractDao<ChatBlock, Long> {

    public static final String TABLENAME = "CHAT_BLOCK";

    /**
     * Properties of entity ChatBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key is a nullable Long, so a new entity has no id until SQLite assigns one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Peer_id = new Property(1, int.class, "peer_id", false, "PEER_ID");
        public final static Property Blocks_content = new Property(2, String.class, "blocks_content", false, "BLOCKS_CONTENT");
    }

    public ChatBlockDao(DaoConfig config) {
        super(config);
    }

    public ChatBlockDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, creating a table that already exists throws. AUTOINCREMENT keeps
        // SQLite from reusing row ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PEER_ID\" INTEGER NOT NULL ," + // 1: peer_id
                "\"BLOCKS_CONTENT\" TEXT)"); // 2: blocks_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBlock entity) {
        // Clearing matters because the statement is reused. A null id or null content skips its
        // bind, and the column must then reach SQLite as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert gets a fresh AUTOINCREMENT key, which
            // updateKeyAfterInsert then stores in the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());

        String blocks_content = entity.getBlocks_content();
        if (blocks_content != null) {
            stmt.bindString(3, blocks_content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBlock entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatBlock readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first. PEER_ID is NOT NULL, so getInt reads it
        // directly.
        ChatBlock entity = new ChatBlock( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // peer_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blocks_content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatBlock entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setBlocks_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatBlock entity, long rowId) {
        // Writes the SQLite row id into the entity, so later updates and deletes find the row by
        // _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatBlock entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatBlock entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because ChatBlock has setters, so readEntity(cursor, entity, offset) can refill an
        // existing instance.
        return true;
    }

}
