/*
 * Registers the three chat DAOs with greenDAO under schema version 1 and hands out sessions that
 * use them. The static helpers create or drop all three tables together. OpenHelper opens the
 * database at the same schema version and builds every table when the database is first created.
 */
package com.ralmevia.chatdata.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the chat DAO (schema version 1): knows all DAOs of the chat database.
 */
public class ChatDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The tables are independent, so their order does not matter. A new DAO must be added
        // here, in dropAllTables and in the constructor.
        ChatMessageDao.createTable(db, ifNotExists);
        ChatContactDao.createTable(db, ifNotExists);
        ChatBlockDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChatMessageDao.dropTable(db, ifExists);
        ChatContactDao.dropTable(db, ifExists);
        ChatBlockDao.dropTable(db, ifExists);
    }

    public ChatDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ChatDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig that ChatDaoSession clones; for a DAO left out here,
        // that lookup returns null.
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ChatContactDao.class);
        registerDaoClass(ChatBlockDao.class);
    }

    public ChatDaoSession newSession() {
        // Session scope caches loaded entities by key, so one row read twice in the session gives
        // the same object.
        return new ChatDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ChatDaoSession newSession(IdentityScopeType type) {
        return new ChatDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because SQLite calls onCreate only for a new database, whose tables
            // cannot exist yet.
            createAllTables(db, false);
        }
    }
}
