/*
 * Builds the cache file paths used by gift features and creates their folders when the class
 * loads. The gift resource folder lies under the app context's cache dir and the rest lie under
 * AppPaths.getCacheRootDir(). Each public constant names a .cache file inside one of these
 * folders.
 */
package com.cyvozo.gift.util;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;

import java.io.File;

public class GiftResourcePaths {
    /**
     * Static fields are initialized in textual order before the static block below runs, so every
     * folder string is set when ensureDirectories reads it. Moving that block above these fields
     * would hand null to new File.
     */
    private static final String giftResourceDir = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "giftResource" + File.separator;
    public static final String giftResourceCachePath = giftResourceDir + "giftResource.cache";

    /**
     * Folder names are appended to AppPaths.getCacheRootDir() with no separator, so they nest
     * inside it only if that root ends with one.
     */
    private static final String giftLabelResourceDir = AppPaths.getCacheRootDir() + "giftLabelResource" + File.separator;
    public static final String giftLabelResourceCachePath = giftResourceDir + "giftLabelResource.cache";

    private static final String giftDynamicInfoDir = AppPaths.getCacheRootDir() + "giftDynamicInfo" + File.separator;
    public static final String giftDynamicInfoCachePath = giftDynamicInfoDir + "giftDynamicInfo.cache";

    private static final String giftFreeInfoDir = AppPaths.getCacheRootDir() + "giftFreeInfo" + File.separator;
    public static final String giftFreeInfoCachePath = giftFreeInfoDir + "giftFreeInfo.cache";

    private static final String giftLettersInfoDir = AppPaths.getCacheRootDir() + "giftLettersInfo" + File.separator;
    public static final String giftLettersInfoCachePath = giftLettersInfoDir + "giftLettersInfo.cache";

    private static final String giftLetterTimesInfoDir = AppPaths.getCacheRootDir() + "giftleveLlettertimesInfo" + File.separator;
    public static final String giftLetterTimesInfoCachePath = giftLetterTimesInfoDir + "giftleveLlettertimesInfo.cache";
    /** The Pickles key of the per-gift count of level prompts shown. */
    public static final String LEVEL_LETTER_REMIND = giftLetterTimesInfoCachePath;

    private static final String giftWallInfoDir = AppPaths.getCacheRootDir() + "giftwallInfo" + File.separator;
    public static final String giftWallInfoCachePath = giftWallInfoDir + "giftwallInfo.cache";


    private static final String likeResourceInfoDir = AppPaths.getCacheRootDir() + "likeResourceInfo" + File.separator;
    public static final String likeResourceInfoCachePath = likeResourceInfoDir + "likeResourceInfo.cache";

    private static final String enterRoomResourceInfoDir = AppPaths.getCacheRootDir() + "enterroomResourceInfo" + File.separator;
    public static final String enterRoomResourceInfoCachePath = enterRoomResourceInfoDir + "enterroomResourceInfo.cache";

    /**
     * Unlike the other names this one is public and relative; it is joined to the cache root here
     * and again in ensureDirectories.
     */
    public static final String spineGiftResourceDirName = "spineGiftResource" + File.separator;
    public static final String spineGiftResourceCachePath = AppPaths.getCacheRootDir() + spineGiftResourceDirName +
            File.separator + "spineGiftResource.cache";


    static {
        // Runs once per class load. The booleans from mkdirs are ignored, so a folder that cannot
        // be made shows up only later as a failed write.
        ensureDirectories();
    }

    /**
     * Public, so it can be called again to recreate folders removed after class load; existing
     * folders are left alone and mkdirs also creates missing parents.
     */
    public static void ensureDirectories() {
        File dir = new File(giftResourceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(giftDynamicInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(giftFreeInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(giftLettersInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(giftLetterTimesInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(giftWallInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(likeResourceInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(enterRoomResourceInfoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(AppPaths.getCacheRootDir() + spineGiftResourceDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
