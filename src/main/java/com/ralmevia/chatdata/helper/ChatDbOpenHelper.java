package com.ralmevia.chatdata.helper;

import android.content.Context;

import com.ralmevia.chatdata.db.ChatDaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the chat database of one user: IMChatModule names it after the uid ("inke_chat123").
 */
public class ChatDbOpenHelper extends ChatDaoMaster.OpenHelper {

    public ChatDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * The chat tables only cache what the server holds, so a new schema starts from empty tables.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        ChatDaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
