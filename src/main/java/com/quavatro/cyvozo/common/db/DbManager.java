/*
 * Holds one writable SQLite connection for the current user, plus the DDL that builds and migrates
 * its schema. getInstance builds the singleton over DbHelper.getInstance and opens the database at
 * once. rawQuery, insert, execSql and delete reopen the database when the field is null, and
 * return null or 0 when that fails. The static create, rebuild, merge and add methods run on the
 * database that DbHelper passes into onCreate or onUpgrade, not on the field. On a uid change,
 * updateDbName closes the connection and drops the singleton, so the next call opens the new
 * user's file.
 */
package com.quavatro.cyvozo.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * When add a table:
 * (1) add a method to create that table
 * (2) use createAllTables to call it
 * (3) In DbHelper, add an upgrade implementation in onUpgrade
 */
public final class DbManager {

	/**
	 * Open connection. It is null before the first open, after close, and when opening failed.
	 */
	public SQLiteDatabase database;
	private static DbHelper dbHelper;
	private static DbManager instance;
	public static String dbName = "cyvozo" + UserManager.getInstance().getUid();
	/**
	 * Here it serves only as a monitor object for updateDbName.
	 */
	public static final byte[] lock = new byte[1];


	public void updateDbName() {
		dbName = "cyvozo" + UserManager.getInstance().getUid();
		// The next getInstance opens the new uid's file through a new DbHelper.
		synchronized (lock) {
			close();
			releaseInstance();
		}
	}

	/**
	 * The singleton is created lazily with the application context, and the constructor opens the
	 * database immediately.
	 */
	public static synchronized DbManager getInstance() {

		if (instance == null)
			instance = new DbManager(GlobalContext.getAppContext());

		return instance;
	}

	private DbManager(Context context) {
		dbHelper = DbHelper.getInstance(context);
		openDatabase();
	}

	/**
	 * getWritableDatabase is where DbHelper runs onCreate or onUpgrade, so a failing schema step
	 * surfaces here as a logged exception.
	 */
	private synchronized void openDatabase() {

		try {
			// If opening fails, the error is logged and database stays null. rawQuery, execSql,
			// insert and delete try to open again.
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Nulling the field after close makes the next data call reopen the database through
	 * openDatabase.
	 */
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public synchronized void releaseInstance() {
		// Only the DbManager singleton is cleared. DbHelper.instance stays while the uid is
		// unchanged, so a new DbManager opens the same helper.
		instance = null;
	}

	/**
	 * Returns null, after logging whether the connection was null or closed, when no open database
	 * is available, so callers must check the cursor before using it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		if (database == null) {
			openDatabase();
		}

		if (database != null && database.isOpen()) {
			return database.rawQuery(sql, selectionArgs);
		} else {
			Logger.logFormat(true, "dbManager db=%s rawQuery=%s: ", new Object[]{(database == null ? "null" : "closed"), sql});
			return null;
		}

	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (database == null) {
			openDatabase();
		}
		// Returns 0 when no connection could be opened. SQLiteDatabase.insert itself returns the
		// new row id, or -1 on error.
		return database != null ? database.insert(table, nullColumnHack, values) : 0;

	}

	public void execSql(String sql) throws SQLException {
		if (database == null) {
			openDatabase();
		}
		// Without a connection the statement is skipped. SQL errors from execSQL propagate as
		// SQLException.
		if(database != null){
			database.execSQL(sql);
		}
	}


	public int delete(String table, String whereClause, String[] whereArgs) {
		// Stays 0, meaning no rows deleted, when the database cannot be opened.
		int ret = 0;
		if (database == null) {
			openDatabase();
		}
		if (database != null) {
			ret = database.delete(table, whereClause, whereArgs);
		}
		return ret;
	}


	/**
	 * Create every table We currently have.
	 * 
	 * @param db
	 */
	public static void createAllTables(SQLiteDatabase db) {
		// Builds the current schema directly on a fresh file. None of the rename, merge or column
		// steps used by onUpgrade run in that case.
		createMessageTable(db);
		createContactTable(db);
		createFollowingsTable(db);
		createPushInfoTable(db);
		createBrowseHistoryTable(db);
		createSearchHistoryTable(db);
        createPlaylistTable(db);
	}

	public static void createSearchHistoryTable(SQLiteDatabase db) {
		StringBuffer create_table = new StringBuffer();
		// With autoincrement, SQLite does not reuse the ids of deleted rows.
		create_table.append("create table searchhistory(").
				append("id integer primary key autoincrement,").
				append("uid integer,").
				append("title text,").
				append("millisecond long, otherid integer)");
		db.execSQL(create_table.toString());
	}

    public static void createPlaylistTable(SQLiteDatabase db) {
        StringBuffer create_table = new StringBuffer();
        // The text id is the primary key, so inserting a second row with the same id fails, and
        // insert returns -1.
        create_table.append("create table playlist(").
                append("id text primary key,").
                append("create_time long,").
                append("add_time long,").
                append("name text,").
                append("author text,").
                append("source integer,").
                append("duration long,").
                append("filepath text)");
        db.execSQL(create_table.toString());
    }

	public static void createFollowingsTable(SQLiteDatabase db) {
		
		StringBuffer create_table = new StringBuffer();
		// The if not exists clause lets upgrade steps call this when followings is already
		// present. The version 7 step drops the table first, so that a call there builds the table
		// with this column set.
		create_table.append("create table if not exists followings (").append("id INTEGER primary key,").
				append("nick TEXT,level INTEGER,").
				append("gender INTEGER,description TEXT,portrait TEXT,hometown TEXT,location TEXT,birth TEXT,").
				append("verified_reason TEXT,third_platform INTEGER,relation TEXT,isSelected Boolean,").
				append("emotion TEXT,inke_verify INTEGER,verified INTEGER,").
				append("profession TEXT,gmutex INTEGER,rank_veri INTEGER)");
		db.execSQL(create_table.toString());

	}

	public static void dropFollowingsTable(SQLiteDatabase db) {
		// Without if exists, this statement throws when followings is missing.
		db.execSQL("drop table followings");
	}

	public static void createPushInfoTable(SQLiteDatabase db) {

		StringBuffer create_table = new StringBuffer();
		create_table.append("create table if not exists pushinfo (").append("id INTEGER primary key,").
				append("msgid TEXT,").append("timestamp TEXT,").append("sys INTEGER,").append("abs TEXT,").
				append("taskid TEXT,").append("type TEXT,").append("needack Boolean,").append("badge TEXT)");
		db.execSQL(create_table.toString());
	}

	public static void addContactColumns(SQLiteDatabase db) {

		db.execSQL("ALTER TABLE unfollowcontact ADD COLUMN messagetype INTEGER ");
		db.execSQL("ALTER TABLE unfollowcontact ADD COLUMN contact_type TEXT ");

		db.execSQL("ALTER TABLE contact ADD COLUMN messagetype INTEGER ");
		db.execSQL("ALTER TABLE contact ADD COLUMN contact_type TEXT ");

		ContentValues values = new ContentValues();
		values.put("messagetype", -1);
		values.put("contact_type", 0);

		// A null where clause updates every row, so existing rows get messagetype -1 and
		// contact_type 0 instead of null.
		db.update("unfollowcontact", values, null, null);
		db.update("contact", values, null, null);

	}

	public static void rebuildContactTables(SQLiteDatabase db) {
		StringBuffer create_table = new StringBuffer();
		create_table.append("create table contact (").append("id INTEGER primary key autoincrement,").
				append("uid Varchar(20),").append("userinfo TEXT,").append("unread INTEGER,").
				append("unread_new INTEGER,").append("contact_type TEXT,").append("block BOOLEAN,").
				append("peertype INTEGER,").append("relation INTEGER,").append("messagetype INTEGER,").
				append("latestmessage TEXT,").append("updatetime TEXT )");
		// ALTER TABLE ADD COLUMN in SQLite only appends columns, so the table is renamed,
		// recreated with unread_new after unread, refilled, and the copy dropped.
		db.execSQL("alter table contact rename to _temp_contact");
		db.execSQL(create_table.toString());
		// An insert without a column list fills columns by position, so this select must follow
		// the create order. unread_new starts at 0 for every copied row.
		db.execSQL("insert into contact select id,uid,userinfo,unread,0,contact_type,block,peertype,relation,messagetype,latestmessage,updatetime from _temp_contact");

		db.execSQL("drop table _temp_contact");
		
		
		StringBuffer uncreate_table = new StringBuffer();
		uncreate_table.append("create table unfollowcontact (").append("id INTEGER primary key autoincrement,").
				append("uid Varchar(20),").append("userinfo TEXT,").append("unread INTEGER,").
				append("unread_new INTEGER,").append("contact_type TEXT,").append("block BOOLEAN,").
				append("peertype INTEGER,").append("relation INTEGER,").append("messagetype INTEGER,").
				append("latestmessage TEXT,").append("updatetime TEXT )");
		// The same rename, recreate and copy is done for unfollowcontact under its own temp name,
		// so the two rebuilds do not collide.
		db.execSQL("alter table unfollowcontact rename to _temp_unfollowcontact");
		db.execSQL(uncreate_table.toString());
		db.execSQL("insert into unfollowcontact select id,uid,userinfo,unread,0,contact_type,block,peertype,relation,messagetype,latestmessage, updatetime from _temp_unfollowcontact");

		db.execSQL("drop table _temp_unfollowcontact");

	}

	public static void createBrowseHistoryTable(SQLiteDatabase db) {
		StringBuffer create_table = new StringBuffer();
		create_table.append("create table browsehistory (").append("id INTEGER primary key autoincrement,").
				append("uid INTEGER,").append("userinfo TEXT,")
				.append("updatetime TIMESTAMP not null default (date('now','localtime')))");
		db.execSQL(create_table.toString());
	}


	public static void createMessageTable(SQLiteDatabase db) {
		StringBuffer create_table = new StringBuffer();
		create_table.append("create table message (").
				append("id INTEGER primary key autoincrement,").
				append("msg_id TEXT,").
				append("message_content TEXT,").
				append("send_state INTEGER,").
				append("peer_id INTEGER,").
				append("is_received_message INTEGER,").
				append("message_type INTEGER,").
				append("peer_type INTEGER,").
				append("createtime TEXT,").
				append("load_state INTEGER,").
				append("is_read INTEGER,").
				append("is_greet INTEGER,").
				append("greet_reason TEXT,").
				append("distance TEXT)");
		db.execSQL(create_table.toString());

		// index
		db.execSQL("create index msg_id on message (msg_id)");
		// Index names are global in an SQLite database, so these must not clash with index names
		// used on other tables, such as peer_type on contact.
		db.execSQL("create index createtime on message (createtime)");
		db.execSQL("create index message_type on message (message_type)");
		db.execSQL("create index is_read on message (is_read)");
		db.execSQL("create index peer_id on message (peer_id)");
		db.execSQL("create index is_greet on message (is_greet)");
	}

	public static void createContactTable(SQLiteDatabase db) {
		//联系人表
		StringBuffer create_table = new StringBuffer();
		create_table.append("create table contact (")
				.append("id INTEGER primary key autoincrement,")
				.append("uid Varchar(20),")
				.append("userinfo TEXT,")
				.append("unread_count INTEGER,")
				.append("is_blocked INTEGER,")
				.append("peer_type INTEGER,")
				.append("latest_message TEXT,")
				.append("updatetime TEXT,")
				.append("is_greet_c INTEGER,")
				.append("distance TEXT,")
				.append("active_time TEXT,")
				.append("vip_level INTEGER )");

		db.execSQL(create_table.toString());

		// The unique index rejects a second row with the same uid, so writers that may meet a
		// known uid must update rather than insert.
		db.execSQL("create unique index uid on contact (uid)");
		db.execSQL("create index peer_type on contact (peer_type)");
		db.execSQL("create index is_greet_c on contact (is_greet_c)");


	}

	public static void rebuildMessageTable(SQLiteDatabase db) {
		db.execSQL("alter table message rename to _temp_message");
		// This runs while the old table sits under _temp_message, so the new message table and its
		// indexes are created fresh.
		createMessageTable(db);
		// Old columns map by position: sendstate fills both send_state and load_state, and issend
		// fills is_received_message. Every copied row gets is_read 1, is_greet 0, and empty
		// greet_reason and distance.
		db.execSQL("insert into message select id,mid,message,sendstate,peerid,issend,messagetype,type,createtime,sendstate,1,0,'','' from _temp_message");

		db.execSQL("drop table _temp_message");
	}
	/*
	 * Merges the old contact and unfollowcontact tables into the new contact table;
	 * rows from unfollowcontact get is_greet_c = 1, rows from the old contact table 0.
	 */
	public static void mergeUnfollowIntoContact(SQLiteDatabase db) {

		db.execSQL("alter table contact rename to _temp_contact");

		// Merged rows get the current column set. Columns the inserts do not list, such as
		// distance, active_time and vip_level, stay null.
		createContactTable(db);

		// is_blocked is set to 0 for every merged row, so the old block value is not carried over.
		// unfollowcontact rows go in first and so take the lower ids.
		db.execSQL("insert into contact "
		// columns
				+ " (uid,userinfo,unread_count,is_blocked,peer_type,latest_message,updatetime,is_greet_c)"
				// select from unfollowcontact
				+ " select  uid,userinfo,unread,0,peertype,latestmessage,updatetime,1 " 
				+ "from unfollowcontact");

		db.execSQL("insert into contact "
		// columns
				+ " (uid,userinfo,unread_count,is_blocked,peer_type,latest_message,updatetime,is_greet_c)"
				// select from _temp_contact
				+ " select  uid,userinfo,unread,0,peertype,latestmessage,updatetime,0 " 
				+ "from _temp_contact");

		// SQLiteOpenHelper runs onUpgrade inside one transaction, so if any step throws, these
		// drops and the copies are rolled back together.
		db.execSQL("drop table _temp_contact");
		db.execSQL("drop table unfollowcontact");

	}

	public static void addVipLevelColumn(SQLiteDatabase db) {
		// The default 0 fills vip_level for rows that already exist, rather than leaving it null.
		db.execSQL("alter table contact add column vip_level integer default 0");
		// The if exists clause lets this drop succeed when no index named updatetime was ever
		// created.
		db.execSQL("drop index if exists updatetime");
	}

}
