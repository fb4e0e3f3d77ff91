/*
 * Base for one platform's share: subclasses implement share and call loadImage to get a bitmap for
 * the share image. release marks the share done and drops the activity and listener. isReleased
 * tests the activity, so image results that arrive after release are ignored.
 */
package com.quavatro.cyvozo.base.share.core.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.quavatro.cyvozo.base.share.core.ShareImageDownloader;
import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;

/**
 * 一个平台的一次分享。share 出错时抛 ShareException；分享结束（成功交给平台、取消或出错）后 isDone 为 true，
 * release 之后不再回调
 */
public abstract class BaseShare {
    protected final ShareTarget target;
    protected Activity activity;
    protected ShareListener listener;
    /**
     * Within this class only release sets this flag.
     */
    private boolean done;

    protected BaseShare(Activity activity, ShareListener listener, ShareTarget target) {
        this.activity = activity;
        this.listener = listener;
        this.target = target;
    }

    public abstract void share(ShareParams params);

    public boolean isDone() {
        return done;
    }

    public void release() {
        done = true;
        activity = null;
        listener = null;
    }

    protected boolean isReleased() {
        return activity == null;
    }

    /**
     * 取出分享图片：网络图片经 ShareConfig 的下载器下到本地再解码；没有图片、下载或解码失败时用 ShareConfig 的图标
     */
    protected void loadImage(ShareImage image, final ImageCallback callback) {
        if (image != null && !TextUtils.isEmpty(image.getUrl())) {
            ShareConfig.getShareHandler().download(image.getUrl(), "jpg", new ShareImageDownloader.Callback() {
                @Override
                public void onDownloaded(String path) {
                    // The download can finish after release. Returning here keeps decodeRes off
                    // the cleared activity and sends no result for a finished share.
                    if (isReleased()) {
                        return;
                    }
                    // An empty or null path means the download failed. A file that fails to decode
                    // also falls back to the icon.
                    Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
                    callback.onImageLoaded(bitmap != null ? bitmap : decodeRes(ShareConfig.getIconRes()));
                }
            });
        } else {
            // With no URL, the image's own resource id is used when it is nonzero; otherwise the
            // ShareConfig icon is used, for example when resId is 0.
            int resId = image != null && image.getResId() != 0 ? image.getResId() : ShareConfig.getIconRes();
            callback.onImageLoaded(decodeRes(resId));
        }
    }

    private Bitmap decodeRes(int resId) {
        // Reads resources through the activity, so it must run before release clears it.
        return BitmapFactory.decodeResource(activity.getResources(), resId);
    }

    protected interface ImageCallback {
        /**
         * @param bitmap 可能为 null（图标也解不出时）
         */
        void onImageLoaded(Bitmap bitmap);
    }
}
