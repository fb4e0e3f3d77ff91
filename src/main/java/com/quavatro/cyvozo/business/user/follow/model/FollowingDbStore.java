/*
 * Keeps the current user's followings as rows of the local followings table, each row tagged with
 * relation "following". All access goes through the shared DbManager. addAll holds DbManager.lock
 * and wraps its inserts in one transaction, and add reuses it with a one-element list. Before each
 * insert, contains is checked so an id already stored is not inserted again. clear and contains
 * swallow exceptions instead of throwing.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class FollowingDbStore implements FollowingStore {
    /**
     * Every query here targets this table; the column names written in addAll must exist in its
     * schema.
     */
    private final String tableName = "followings";

    public FollowingDbStore() {
    }

    @Override
    public boolean addAll(List<UserFollowingOrFanModel> m) {
        // A null or empty list returns false before the lock is taken, so no transaction is
        // opened.
        if (m == null || m.size() < 1) {
            return false;
        }
        boolean ret = false;
        // The database reference is checked under DbManager.lock; a null database yields false
        // without any write.
        synchronized (DbManager.lock) {
            if (DbManager.getInstance().database == null) {
                return false;
            }
            try {
                DbManager.getInstance().database.beginTransaction();

                ContentValues values;
                for (UserFollowingOrFanModel f : m) {
                    // Null entries, entries without a user, and ids that contains already finds
                    // are skipped, so repeated syncs don't add a second row for the same id.
                    if (f == null || f.user == null || this.contains(f.user.id)) {
                        continue;
                    }

                    values = new ContentValues();
                    UserModel user = f.user;
                    values.put("id", user.id);
                    values.put("nick", user.nick);
                    values.put("level", user.level);
                    values.put("gender", user.gender);
                    values.put("description", user.description);
                    values.put("portrait", user.portrait);
                    values.put("hometown", user.hometown);
                    values.put("location", user.location);
                    values.put("birth", user.birth);
                    values.put("verified_reason", user.verified_reason);
                    values.put("third_platform", user.third_platform);
                    values.put("relation", "following");
                    values.put("isSelected", f.isSelected);
                    values.put("emotion", user.emotion);
                    values.put("inke_verify", user.inke_verify);
                    values.put("verified", user.verified);
                    values.put("profession", user.profession);
                    values.put("gmutex", user.gmutex);
                    values.put("rank_veri", user.rank_veri);

                    DbManager.getInstance().database.insert(tableName, null, values);
                }
                // Reached only if no insert threw; ret becomes true even when every entry was
                // skipped.
                DbManager.getInstance().database.setTransactionSuccessful();
                ret = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Ending a transaction that was never marked successful rolls back its inserts, so
                // a failure part-way leaves none of this batch stored; errors while ending are
                // ignored.
                try {
                    if (DbManager.getInstance().database != null && DbManager.getInstance().database.inTransaction()) {
                        DbManager.getInstance().database.endTransaction();
                    }
                } catch (Exception e) {
                }
            }

            return ret;
        }
    }

    @Override
    public void clear() {
        // Deletes every row; any error is swallowed, so callers cannot tell whether it worked.
        try {
            StringBuilder sql = new StringBuilder("delete from ");
            sql.append(tableName);
            DbManager.getInstance().execSql(sql.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean add(UserFollowingOrFanModel m) {
        // Wraps the single model so it gets the same checks and transaction; a null m is skipped
        // inside, and the call still returns true when the database is open.
        List<UserFollowingOrFanModel> list = new ArrayList<UserFollowingOrFanModel>();
        list.add(m);
        return this.addAll(list);
    }

    @Override
    public boolean remove(int userId) {
        // True only when the delete call returns exactly 1; an id that is not stored gives false.
        int r = DbManager.getInstance().delete(tableName, "id = ? ", new String[]{userId + ""});
        return r == 1;
    }

    @Override
    public boolean contains(int userId) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder("select id from ");
            sb.append(tableName).append(" where id").append(" = ").append(userId);
            cursor = DbManager.getInstance().rawQuery(sb.toString(), null);
            // A null cursor or any query error counts as not present, and the finally block closes
            // the cursor on every path.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return false;
    }

}
