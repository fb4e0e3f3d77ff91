/*
 * Keeps the one greenDAO session that the chat data classes reach through getDaoSession. init
 * opens the database for a uid, publishes a new session, closes the previous helper and resets
 * ChatManager's cached state.
 */
package com.ralmevia.chatdata;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ralmevia.chatdata.db.ChatDaoMaster;
import com.ralmevia.chatdata.db.ChatDaoSession;
import com.ralmevia.chatdata.helper.ChatDbOpenHelper;

import org.greenrobot.greendao.database.Database;

public class ChatDbHolder {

    private static ChatDaoSession daoSession;
    private static ChatDbOpenHelper dbHelper;
    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static void init(Context context, String uid) {
        setContext(context);
        ChatDbOpenHelper helper = new ChatDbOpenHelper(context, uid);
        Database db = helper.getWritableDb();
        daoSession = new ChatDaoMaster(db).newSession();
        // The new session is published before the old helper is closed; on the first init dbHelper
        // is null and nothing is closed.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = helper;
        ChatManager.getInstance().reset();
    }

    public static ChatDaoSession getDaoSession() {
        return daoSession;
    }
}
