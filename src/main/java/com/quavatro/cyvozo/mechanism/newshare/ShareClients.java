/*
 * Supplies one process-wide ShareClient and, the first time it is asked for, fills ShareConfig's
 * static suppliers with the WeChat app id, the Weibo config and an image fetcher. The nested
 * fetcher turns an image URI into a local file under a directory the caller gives. It names the
 * file after the URI's hashCode and hands back an existing file at once. Otherwise it has Fresco
 * fetch the image, then copies the encoded bytes from Fresco's main disk cache into that file.
 * Results reach the caller through ResultCallback, and every step tolerates a null callback.
 */
package com.quavatro.cyvozo.mechanism.newshare;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.share.core.ShareClient;
import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareImageFetcher;
import com.quavatro.cyvozo.base.share.core.platform.sina.SinaConfig;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareClients implements ProguardKeep {

    private static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "invitation_write,follow_app_official_microblog";

    private static final SinaConfig SINA_CONFIG = new SinaConfig("YOUR_SINA_APP_KEY",
            "http://www.streamapp.example/ticker/invoke.html", SINA_SCOPE);

    /**
     * Guards the one-time filling of ShareConfig's suppliers in getGlobalShareClient.
     */
    private static final AtomicBoolean hasInitialize = new AtomicBoolean(false);

    /**
     * Built when the class loads, before any configuration, and the same instance is returned on
     * every call.
     */
    private static ShareClient globalShareClient = new ShareClient();

    private ShareClients() {
    }

    public static ShareClient getGlobalShareClient() {
        // compareAndSet flips false to true exactly once, so only the first caller writes the
        // suppliers, even under concurrent calls; later calls just return the client.
        if (hasInitialize.compareAndSet(false, true)) {
            ShareConfig.appIdSupplier = Suppliers.ofInstance("YOUR_WECHAT_APP_ID");
            ShareConfig.weiboConfigSupplier = Suppliers.ofInstance(SINA_CONFIG);
            ShareConfig.shareHandlerSupplier = Suppliers.ofInstance(ShareImageCache.getInstance());
        }
        return globalShareClient;
    }

    /**
     * Stateless singleton that ShareConfig.shareHandlerSupplier hands out to the share code for
     * turning image URIs into local files.
     */
    private static class ShareImageCache implements ShareImageFetcher {
        private static final ShareImageFetcher instance = new ShareImageCache();

        public static ShareImageFetcher getInstance() {
            return instance;
        }

        @Override
        public final void fetch(String fileName, String dir, ResultCallback callback) {
            // An empty or null name fails at once and is echoed back to onFailure unchanged.
            if (TextUtils.isEmpty(fileName)) {
                if (callback != null) {
                    callback.onFailure(fileName);
                }
                return;
            }

            final Context context = GlobalContext.getAppContext();
            // Null means there is no context or dir, or the directory could not be created.
            String imageFile = resolveCacheFile(context, fileName, dir);
            if (TextUtils.isEmpty(imageFile)) {
                if (callback != null) {
                    callback.onFailure(fileName);
                }
                return;
            }

            File writeFile = new File(imageFile);
            // A file already present at the hashed path is reused with no network work, and
            // onStart is not called on this path.
            if (writeFile.exists()) {
                if (callback != null) {
                    callback.onSuccess(writeFile.getAbsolutePath());
                }
                return;
            }

            // onStart fires only on this download path.
            fetchImageToFile(fileName, imageFile, callback);
        }

        /**
         * Returns dir/<fileName.hashCode()> as an absolute path. For example, "abc" hashes to
         * 96354, giving dir/96354, and a negative hash gives a name such as "-42". It returns the
         * path even when the file does not exist yet, as long as the directory exists or mkdirs
         * succeeds.
         */
        private String resolveCacheFile(Context context, String fileName, String dir) throws ShareException {
            if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dir)) {
                return null;
            }

            File writeDir = new File(dir);
            String imageFileName = String.valueOf(fileName.hashCode());
            File writeFile = new File(writeDir, imageFileName);
            if (writeFile.exists()) {
                return writeFile.getAbsolutePath();
            }

            if (writeDir.exists() || writeDir.mkdirs()) {
                return writeFile.getAbsolutePath();
            }
            return null;
        }

        private void fetchImageToFile(final String fileName, final String imageFile, final ResultCallback callback) {
            if (callback != null) {
                callback.onStart();
            }

            ImageRequest request = ImageRequest.fromUri(fileName);

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The decoded image itself is never used: the success handler only checks that a
            // result arrived and then reads the encoded bytes from Fresco's main file cache.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(request, null);

            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    // The reference is closed at once because only its presence matters; the local
                    // variable still holds it, so the null check below works.
                    CloseableReference.closeSafely(result);
                    if (result != null) {
                        // The request is rebuilt from the same URI so that the encoded cache key
                        // matches the one the pipeline used for this fetch.
                        ImageRequest request = ImageRequest.fromUri(fileName);
                        CacheKey cachekey = DefaultCacheKeyFactory.getInstance()
                                .getEncodedCacheKey(request, null);
                        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache()
                                .getResource(cachekey);
                        // Only a file-backed cache entry can be copied; a missing entry (null) or
                        // any other resource type falls through to onFailure.
                        if (resource instanceof FileBinaryResource) {
                            File cachedFile = ((FileBinaryResource) resource).getFile();
                            try {
                                FileUtils.copyFile(cachedFile, new File(imageFile));
                                if (callback != null) {
                                    callback.onSuccess(imageFile);
                                }
                                // Returning skips the failure callback below; an IOException from
                                // the copy is printed and falls through to onFailure instead.
                                return;
                            } catch (IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFailure(fileName);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (callback != null) {
                        callback.onFailure(fileName);
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }
}
