package com.quavatro.cyvozo.common.storage;

import android.content.Context;
import android.os.Environment;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.io.File;

/**
 * The app's folders. The root is the app folder on external storage when it is mounted (where
 * Fresco's disk caches also live), else in the app's data dir. Every path ends with a separator,
 * so file names can be appended directly.
 */
public final class AppPaths {

    private static final String APP_FOLDER_NAME = "cyvozo" + File.separator;

    private static String rootDir;

    private AppPaths() {
    }

    /** The app folder's name under the storage root, with a trailing separator. */
    public static String getAppFolderName() {
        return APP_FOLDER_NAME;
    }

    public static synchronized String getRootDir() {
        if (rootDir == null) {
            String storageRoot = null;
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } catch (Exception ignored) {
                // falls back to the data dir below
            }
            if (storageRoot == null) {
                storageRoot = ResourceUtils.getApplicationInfo().dataDir;
            }
            rootDir = withSeparator(storageRoot) + APP_FOLDER_NAME;
        }
        return rootDir;
    }

    /**
     * Root of the app's file caches (gift, like and enter-room resource lists). Not "cache": Fresco's main disk
     * cache owns that folder and empties it when it sets up its storage.
     */
    public static String getCacheRootDir() {
        return getRootDir() + "filecache" + File.separator;
    }

    /** Downloaded bitmaps and effect files, each named by its URL. */
    public static String getCacheDir() {
        return getCacheRootDir() + "files" + File.separator;
    }

    /** Downloaded resource packages (gift, spine and enter-room zips). */
    public static String getDownloadDir() {
        return getRootDir() + "download" + File.separator;
    }

    /** Pictures the app saves or prepares for upload. */
    public static String getImageDir() {
        return getRootDir() + "image" + File.separator;
    }

    /** The unpacked spine gift resources (in the app's own cache dir). */
    public static String getSpineResourceDir() {
        Context context = ResourceUtils.getAppContext();
        return context.getCacheDir().getAbsolutePath() + File.separator + "spine_resource" + File.separator;
    }

    /** Creates the folders above; called once the storage permissions are granted. */
    public static void initDirs() {
        String[] dirs = {getRootDir(), getCacheRootDir(), getCacheDir(), getDownloadDir(), getImageDir()};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    private static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
