/*
 * Queries the MediaStore for external images whose MIME type is image/jpeg or image/png, newest
 * modification first, and turns each row into an IssueMediaItem. Only items whose path MediaFilter
 * accepts are kept and returned as one list. A listener, if set, hears each kept item the moment
 * it is found, so results can appear before the scan ends. cancel sets a volatile flag that is
 * checked once per row, letting another thread stop the loop; the items gathered so far are still
 * returned. The flag is never reset, so after cancel every later loadImages call stops before its
 * first row.
 */
package com.quavatro.cyvozo.business.imchat.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.imchat.ui.utils.MediaFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片加载工具类
 */
public class LocalMediaLoader {

    private Context context = null;

    private volatile boolean cancelled = false;

    private MediaItemListener listener;

    public LocalMediaLoader() {
        // Uses the application context, so the loader holds no reference to an activity.
        context = ResourceUtils.getAppContext();
    }

    /**
     * 加载本地 jpeg/png 图片，按修改时间倒序
     */
    public List<IssueMediaItem> loadImages() {

        final List<IssueMediaItem> ret = new ArrayList<IssueMediaItem>();

        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = null;

        try {

            // A null projection returns all columns. The two placeholders are bound to image/jpeg
            // and image/png, and rows are ordered by DATE_MODIFIED, newest first.
            cursor = contentResolver.query(
                    uri,
                    null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            // If query returns null, moveToNext throws a NullPointerException. The catch below
            // handles it, and an empty list is returned.
            while (cursor.moveToNext()) {
                // Checked before each row is read; because the flag is volatile, a cancel from
                // another thread is seen here.
                if (cancelled) break;

                String picUrl = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                // The item's date comes from DATE_ADDED, while the sort order uses DATE_MODIFIED.
                // getColumnIndexOrThrow throws if the column is missing, which ends the scan
                // through the catch.
                String date
                        = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                IssueMediaItem item = new IssueMediaItem(1);
                item.date = date;
                item.picUrl = picUrl;
                // A non-numeric id makes parseInt throw, which also ends the scan with only the
                // items kept so far.
                item.thumbnailId = Integer.parseInt(id);

                // An item is built for every row, but only paths that MediaFilter accepts are
                // added to the list and reported to the listener.
                if (MediaFilter.accept(picUrl)) {
                    ret.add(item);
                    if (null != listener) {
                        listener.onItemFound(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the method still returns the partial list rather
            // than failing.
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Runs on every exit path, so the cursor is closed after a normal finish, a cancel, or
            // an exception.
            IoUtils.closeQuietly(cursor);
        }

        return ret;
    }


    public void cancel() {
        this.cancelled = true;
    }

    public void setListener(MediaItemListener listener) {
        this.listener = listener;
    }

    /**
     * 加载媒体文件监听
     */
    public interface MediaItemListener {
        void onItemFound(IssueMediaItem mediaItem);
    }
}
