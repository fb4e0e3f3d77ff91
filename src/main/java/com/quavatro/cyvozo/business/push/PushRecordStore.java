/*
 * Stores received push models in the pushinfo table and answers whether a task id is already
 * stored, which is how PushHandler drops duplicates. Every database call here holds
 * DbManager.lock. After the first save in a process, rows whose timestamp is more than seven days
 * old are deleted. A volatile flag limits that cleanup to one attempt per process, and failures
 * are ignored.
 */
package com.quavatro.cyvozo.business.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.db.DbManager;

import java.util.concurrent.TimeUnit;

/**
 * 保存消息实体, 通过消息实体主键去重
 */
class PushRecordStore {
    private static final String TAG = PushRecordStore.class.getSimpleName();
    /**
     * Set after the first cleanup attempt whether or not the delete succeeded, so cleanup is not
     * retried in this process.
     */
    private static volatile boolean cleanedUp = false;

    private static void deleteOldRecords() {
        if (!cleanedUp) {
            synchronized (DbManager.lock) {
                try {
                    // The cutoff is in seconds. For example, now = 1,700,000,000 s minus 604,800 s
                    // (7 days) gives 1,699,395,200, and rows with a smaller timestamp are deleted.
                    long timeStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.DAYS.toSeconds(7);

                    DbManager.getInstance().delete("pushinfo",
                            "timestamp < ?", new String[]{String.valueOf(timeStamp)});
                } catch (Exception e) {
                    // 清理失败不影响后续流程
                }

                cleanedUp = true;
            }
        }
    }

    static void save(PushModel model) {
        if (model == null) {
            return;
        }
        synchronized (DbManager.lock) {
            ContentValues cv = new ContentValues();
            cv.put("msgid", model.msgid);
            cv.put("timestamp", model.timestamp);
            cv.put("", model.sys);
            cv.put("abs", model.abs);
            cv.put("taskid", model.taskid);
            cv.put("type", model.type);
            cv.put("needack", model.needack);
            cv.put("badge", model.badge);
            DbManager.getInstance().insert("pushinfo", null, cv);
        }

        // Cleanup runs after the insert has released the lock, and it takes the lock again itself.
        deleteOldRecords();
    }

    static boolean exists(String taskId) {
        if (!StringUtils.isEmpty((CharSequence) taskId)) {
            synchronized (DbManager.lock) {
                Cursor cursor = null;
                try {
                    cursor = DbManager.getInstance().rawQuery("select taskid from pushinfo where taskid=?", new String[]{taskId});
                    // Any row with this task id counts as a duplicate; a null cursor counts as
                    // absent.
                    return cursor != null && cursor.getCount() > 0;
                } catch (SQLiteDatabaseCorruptException e) {
                    // 数据库损坏时按不存在处理
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            }
        }
        // Also reached for a null or empty task id, so such messages are never reported as
        // duplicates.
        return false;
    }
}
