/*
 * Copies the share's target URL to the system clipboard as plain text, then reports the result to
 * the share listener. The link and the clipboard service are checked first; if either is missing,
 * share() throws a ShareException with ERROR_NO_LINK, so the caller sees the failure at once and
 * the listener hears nothing. On success the share is released before the listener gets its
 * message.
 */
package com.quavatro.cyvozo.base.share.core.platform.copylink;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.platform.BaseShare;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * 把分享链接复制到剪贴板
 */
public class CopyLinkShare extends BaseShare {
    /**
     * Thrown when the target URL is null or empty, or when the clipboard service cannot be
     * obtained.
     */
    public static final int ERROR_NO_LINK = -321;

    public CopyLinkShare(Activity activity, ShareListener listener) {
        super(activity, listener, ShareTarget.COPY_LINK);
    }

    @Override
    public void share(ShareParams params) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (TextUtils.isEmpty(params.getTargetUrl()) || clipboard == null) {
            throw new ShareException(ERROR_NO_LINK, ResourceUtils.getString(R.string.kj));
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", params.getTargetUrl()));
        // The listener is held in a local before release(), so the message can still be delivered
        // after the share has been released.
        ShareListener shareListener = listener;
        release();
        if (shareListener != null) {
            shareListener.onMessage(target, ResourceUtils.getString(R.string.kk));
        }
    }
}
