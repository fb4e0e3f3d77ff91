/*
 * Queries the media store for external JPEG and PNG images on an IO executor, groups them into
 * folders by bucket id, and hands the list back on the main thread. scan calls onScanStart on the
 * caller's thread, then ScanTask builds one ImageFolder per bucket plus a leading aggregate folder
 * that holds every image. onScanComplete is posted even when the query or loop throws an
 * exception; if that happens inside the loop, the list it receives is empty.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageFolder;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ScanListener {
        void onScanStart();

        void onScanComplete(ArrayList<ImageFolder> images);
    }

    public ImageScanner(Context context) {
        this.context = context;
    }

    public void scan(ScanListener listener) {
        // onScanStart runs synchronously on the calling thread, before any work is queued.
        listener.onScanStart();
        RxExecutors.Io.execute(new ScanTask(listener));
    }

    class ScanTask implements Runnable {
        private ScanListener listener = null;

        /**
         * Filled on the IO thread and read only inside the callback posted after filling ends.
         */
        private ArrayList<ImageFolder> images = new ArrayList<ImageFolder>();

        /**
         * Aggregate entry that collects every image across folders. It is inserted at index 0 only
         * when at least one folder was found.
         */
        ImageFolder allImagesItem = new ImageFolder(ResourceUtils.getString(R.string.mg));

        ScanTask(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            // 只查询jpeg和png的图片
            Cursor mCursor = null;
            try {
                // Rows come newest-modified first, so the first row of each bucket, which becomes
                // its cover and imageId, is that folder's most recent image.
                mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg",
                                "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                Map<String, ImageFolder> dict = new HashMap<>();
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    //获取图片id
                    String imageId = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    //获取文件夹id
                    String folderId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    //获取文件夹名字
                    String folderName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // The first image seen for a bucket creates its folder and fixes its cover.
                    // Every image, whether it opens a new folder or not, is also added to the
                    // aggregate, with the aggregate's count kept in step.
                    if (!dict.containsKey(folderId)) {
                        ImageFolder f = new ImageFolder();
                        f.name = folderName;
                        f.count++;
                        f.imageId = Integer.parseInt(imageId);
                        f.coverPath = path;
                        ImageItem item = new ImageItem(Integer.parseInt(imageId), path);
                        f.items.add(item);
                        allImagesItem.items.add(item);
                        allImagesItem.count++;
                        dict.put(folderId, f);
                    } else {
                        ImageFolder folder = dict.get(folderId);
                        folder.count++;
                        ImageItem item = new ImageItem(Integer.parseInt(imageId), path);
                        folder.items.add(item);
                        allImagesItem.items.add(item);
                        allImagesItem.count++;
                    }
                }
                // HashMap iteration order is unspecified, so the order of folders in the result
                // does not follow recency.
                Set<String> keys = dict.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    images.add(dict.get(key));
                }
                if (!CollectionUtils.isEmpty(images)) {
                    // The aggregate's cover comes from whichever folder happens to be first in
                    // that order, which is not necessarily the newest image overall.
                    allImagesItem.imageId = images.get(0).items.get(0).id;
                    allImagesItem.coverPath = images.get(0).items.get(0).path;
                    images.add(0, allImagesItem);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Closed in finally so the cursor is released on success and on failure.
                IoUtils.closeQuietly(mCursor);
            }
            // Posted to the main looper so the listener can touch views directly.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanComplete(images);
                }
            });
        }
    }
}
