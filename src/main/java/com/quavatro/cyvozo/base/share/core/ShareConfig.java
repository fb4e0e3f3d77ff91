/*
 * Holds process-wide share settings as volatile static suppliers that callers can replace, and
 * reads them on demand through getters that validate the values. Each getter calls its supplier
 * again on every call, so a replaced supplier takes effect on the next call. getWechatAppId and
 * getWeiboConfig fail their precondition checks unless the supplied values are non-empty. The
 * share image directory is the only value that is computed once and then cached.
 */
package com.quavatro.cyvozo.base.share.core;

import android.content.Context;
import android.os.Environment;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.share.core.platform.weibo.WeiboConfig;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.Preconditions;
import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.File;

/**
 * 分享配置
 */
public class ShareConfig {
    /**
     * 默认的新浪微博配置
     * appKey, redirectUrl, scope
     */
    private static final WeiboConfig defaultWeiboConfig = new WeiboConfig("",
                                                                                                                     "http://www.app.example/ticker/invoke.html",
                                                                                                                     "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "invitation_write,follow_app_official_microblog");


    /**
     * 微信的 AppId
     * called on multiple thread
     */
    public static volatile SupplierCallback<String> appIdSupplier = Suppliers.ofInstance("");

    /**
     * 微博配置，包括 App key、redirect url、scope
     * 需要全局配置，否则会报错
     * called on multiple thread
     */
    public static volatile SupplierCallback<WeiboConfig> weiboConfigSupplier = Suppliers.ofInstance(defaultWeiboConfig);

    /**
     * 默认的分享处理方案
     * 需要全局配置，分享一定会使用
     * called on multiple thread
     */
    public static volatile SupplierCallback<ShareImageDownloader> shareHandlerSupplier = Suppliers.ofInstance(new DefaultShareHandler());

    /**
     * 分享出去的图标，应该是一个比较小的图片
     * called on multiple thread
     */
    public static volatile SupplierCallback<Integer> iconResSupplier = Suppliers.ofInstance(R.drawable.a_);


    /**
     * Cached result of getShareImageDir; while it is empty, the directory is computed again on
     * each call.
     */
    public static volatile String shareImageDir = "";

    /**
     * 分享图片时，缓存图片在本地的目录
     */
    public static String getShareImageDir() {
        if (StringUtils.isEmpty((CharSequence) shareImageDir)) {
            shareImageDir = createShareImageDir(ResourceUtils.getAppContext());
        }
        return shareImageDir;
    }

    public static int getIconRes() {
        return iconResSupplier.get().intValue();
    }

    public static ShareImageDownloader getShareHandler() {
        return shareHandlerSupplier.get();
    }

    /**
     * 微信 AppId
     */
    public static String getWechatAppId() {
        String appId = appIdSupplier.get();
        Preconditions.checkArgument(!StringUtils.isEmpty((CharSequence) appId), "没有配置微信 AppId");
        return appId;
    }

    public static WeiboConfig getWeiboConfig() {
        WeiboConfig config = weiboConfigSupplier.get();
        // The checks run in order, so a null config is reported before any empty field, and the
        // first empty field among appKey, redirectUrl and scope is the one named in the failure.
        Preconditions.checkNotNull(config, "没有配置新浪Config");
        Preconditions.checkArgument(!StringUtils.isEmpty((CharSequence) config.appKey), "sinaConfig appKey 为空");
        Preconditions.checkArgument(!StringUtils.isEmpty((CharSequence) config.redirectUrl), "sinaConfig redirectUrl 为空");
        Preconditions.checkArgument(!StringUtils.isEmpty((CharSequence) config.scope), "sinaConfig scope 为空");

        return config;
    }

    /**
     * ShareManager.share calls this before every share; it only tests that the supplier returns a
     * non-null downloader.
     */
    static void checkImageDownloader() {
        if (shareHandlerSupplier.get() == null) {
            throw new IllegalStateException("必须配置 ImageDownloader");
        }
    }

    private static String createShareImageDir(Context context) {
        String sharePhotoDir;
        // Prefers the external cache dir and falls back to the external Pictures dir. Both calls
        // can return null when external storage is unavailable, and in that case this method
        // returns null.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (file != null) {
            // Example: an external cache of /x/cache gives /x/cache/shareImage/ with a trailing
            // separator, so callers can append a file name directly; the result of mkdirs is not
            // checked.
            sharePhotoDir = file.getAbsolutePath() + File.separator + "shareImage" + File.separator;
            new File(sharePhotoDir).mkdirs();
            return sharePhotoDir;
        } else {
            return null;
        }
    }
}
