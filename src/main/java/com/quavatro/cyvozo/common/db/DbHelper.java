/*
 * Opens one SQLite file per signed-in user, named "Cyvozo" plus the uid, at schema version 11. A
 * new file gets every table from DbManager.createAllTables, and an older file is brought up to
 * date by onUpgrade, which calls DbManager's schema steps in version order.
 */
package com.quavatro.cyvozo.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavatro.cyvozo.mechanism.user.UserManager;

public class DbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 11;
	public static DbHelper instance;

	public DbHelper(Context context) {
		super(context, "Cyvozo" + UserManager.getInstance().getUid() , null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		DbManager.createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The switch starts at the old version and runs every later step. From 7, for example, it
		// recreates followings, adds vip_level, creates search history, breaks, and then creates
		// playlist after the switch.
		if (oldVersion < 11) {
			// cases fall through so every later upgrade step is applied as well
			switch (oldVersion) {
				case 1:
				case 2:
					DbManager.createFollowingsTable(db);
					DbManager.createPushInfoTable(db);
					DbManager.addContactColumns(db);
				case 3:
					DbManager.rebuildContactTables(db);
				case 4:
					DbManager.createBrowseHistoryTable(db);
				case 6:
					DbManager.rebuildMessageTable(db);
					DbManager.mergeUnfollowIntoContact(db);
				case 7:
					DbManager.dropFollowingsTable(db);
					DbManager.createFollowingsTable(db);
				case 8:
					// Contact tables from version 6 and lower already get vip_level from the merge step.
					if (oldVersion >= 7)
						DbManager.addVipLevelColumn(db);
					DbManager.createSearchHistoryTable(db);
					break;
				case 9:
					break;
				default:
					return;
			}
			DbManager.createPlaylistTable(db);
		}

	}

	public static synchronized DbHelper getInstance(Context context) {

		// The check compares file names, so a uid change, say from 42 to 57, replaces the helper
		// on "Cyvozo42" with a new one on "Cyvozo57".
		if (instance == null
				|| !instance.getDatabaseName().equals("Cyvozo" + UserManager.getInstance().getUid()))
			instance = new DbHelper(context);

		return instance;
	}

}
