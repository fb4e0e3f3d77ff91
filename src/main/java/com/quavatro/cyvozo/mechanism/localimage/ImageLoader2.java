/*
 * Loads local image files into ImageView widgets as fixed-size thumbnails off the UI thread,
 * through one shared instance. load records which path each view currently wants and shows a cache
 * hit at once; otherwise it queues a request. A single background thread takes requests in order,
 * decodes and caches the thumbnail, and posts it back through a Handler. The path recorded for
 * each view is checked before posting and again on the posting thread, so a view reused for
 * another path does not show the older image.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

public class ImageLoader2 {
    private BitmapCache bitmapCache = new BitmapCache();

    /**
     * Holds the latest path requested for each view. Weak keys let discarded views drop out, and
     * the synchronized wrapper matters because the caller's thread, the loader thread and the
     * display tasks all read or write it.
     */
    private Map<ImageView, String> viewTags = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Binds to the looper of whichever thread first calls getInstance, and display tasks run
     * there; images reach the UI thread only if that first call comes from it.
     */
    private Handler handler = new Handler();
    TaskQueue taskQueue = new TaskQueue();
    LoaderThread loaderThread = new LoaderThread();

    private static ImageLoader2 instance;

    public synchronized static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    private ImageLoader2() {
        // Runs the loader one step below normal priority, leaving the UI thread ahead of it.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public void load(final String path, int width, int height, ImageView view) {
        // The tag is written before the cache check, so any request still in flight for an older
        // path is ignored when it finishes.
        viewTags.put(view, path);
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            enqueue(path, width, height, view);
        }
    }

    private void enqueue(String path, int width, int height, ImageView view) {
        try {
            LoadRequest task = new LoadRequest(path, width, height, view);
            // All queue edits happen under the queue's monitor, the same one the loader waits on.
            // Dropping the view's pending request first keeps at most one queued request per view,
            // which is why cancelPending can stop at the first match.
            synchronized (taskQueue.requests) {
                taskQueue.cancelPending(view);
                taskQueue.requests.offer(task);
                taskQueue.requests.notifyAll();
            }

            // The thread is started lazily on the first cache miss. Later calls see a state other
            // than NEW and skip start, which would throw if called twice.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static Bitmap decodeThumbnail(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;

        // A first pass reads only the dimensions. The sample size is the smaller of the two
        // integer ratios. For example, a 4000x3000 file for a 200x200 target gives ratios 20 and
        // 15, so 15. A ratio of 0, from an image smaller than the target, becomes 1.
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        int widthRatio = imageWidth / width;
        int heightRatio = imageHeight / height;
        int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
        opts.inSampleSize = ratio > 0 ? ratio : 1;
        // extractThumbnail center-crops the subsampled bitmap to exactly width by height and
        // recycles the intermediate bitmap.
        return ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(path, opts), width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Catches Throwable rather than only Exception, so an OutOfMemoryError or unreadable file
     * yields null instead of escaping run and ending the loader thread.
     */
    private Bitmap decodeSafely(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeThumbnail(path, width, height);
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
            bitmap = null;
        }
        return bitmap;
    }

    public void clearCache() {
        bitmapCache.clear();
    }

    class LoaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until enqueue notifies. The size is tested again below because the
                    // monitor is released between waiting and polling.
                    synchronized (taskQueue.requests) {
                        if (taskQueue.requests.size() == 0) {
                            taskQueue.requests.wait();
                        }
                    }

                    if (taskQueue.requests.size() != 0) {
                        LoadRequest loadRequest = null;
                        synchronized (taskQueue.requests) {
                            if (taskQueue.requests.isEmpty()) {
                                loadRequest = null;
                            } else {
                                try {
                                    loadRequest = taskQueue.requests.poll();
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                    loadRequest = null;
                                }
                            }
                        }

                        if (loadRequest == null) {
                            // Interruption ends the loop here and at the bottom. An interrupt
                            // during wait instead surfaces as InterruptedException, which also
                            // ends the thread.
                            if (interrupted()) {
                                return;
                            }
                            continue;
                        }

                        Bitmap bmp = decodeSafely(loadRequest.path, loadRequest.width, loadRequest.height);
                        // The result is cached even if the view has moved on, so a later load of
                        // the same path hits the cache.
                        bitmapCache.put(loadRequest.path, bmp);
                        String tag = viewTags.get(loadRequest.view);
                        if (tag != null && tag.equals(loadRequest.path)) {
                            BitmapDisplayTask bd = new BitmapDisplayTask(bmp,
                                    loadRequest.view, loadRequest.path);
                            handler.post(bd);
                        }
                    }

                    if (interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    class BitmapDisplayTask implements Runnable {
        Bitmap bitmap;
        ImageView target;
        String path;

        BitmapDisplayTask(Bitmap bitmap, ImageView target, String path) {
            this.bitmap = bitmap;
            this.target = target;
            this.path = path;
        }

        @Override
        public void run() {
            // Checked again on the posting thread because load may have retagged the view after
            // the post was queued.
            if (this.bitmap != null && this.path.equals(viewTags.get(this.target))) {
                this.target.setImageBitmap(this.bitmap);
            }
        }
    }

    class TaskQueue {
        private Queue<LoadRequest> requests = new LinkedList<LoadRequest>();

        /**
         * Called only from enqueue while it holds the requests monitor. Returning right after
         * remove keeps the loop from iterating on over a list it just changed.
         */
        public void cancelPending(ImageView view) {
            if (requests.size() == 0) {
                return;
            }

            for (LoadRequest loadRequest : requests) {
                if (loadRequest.view == view) {
                    requests.remove(loadRequest);
                    return;
                }
            }
        }
    }

    private class LoadRequest {
        public String path;
        public ImageView view;
        public int width;
        public int height;

        public LoadRequest(String path, int width, int height, ImageView view) {
            this.path = path;
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }
}
