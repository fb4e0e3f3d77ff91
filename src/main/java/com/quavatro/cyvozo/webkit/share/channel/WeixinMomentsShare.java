/*
 * Sends a link card to Weixin moments, the same way as the friend share but without EventCenter
 * events. share unpacks the params; sendMessage shows a message when the Weixin state is -1 or 0,
 * and otherwise loads a 100 by 100 thumbnail from text and hands a ShareEntity to
 * WeChatShareHelper.
 */
package com.quavatro.cyvozo.webkit.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareEntity;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WeChatShareHelper;

public class WeixinMomentsShare {


    public void share(Activity activity, ShareParams shareParams, ShareCallback shareCallback) {
        if (shareParams != null) {
            sendMessage(activity, shareParams.title, shareParams.summary, shareParams.text, shareParams.linkUrl);
        }
    }

    private void sendMessage(final Activity activity, final String title, final String summary, final String text, final String linkUrl) {
        // States -1 and 0 both show the same message and stop; any other value goes on to the
        // share.
        switch (WeChatShareHelper.getWXState()) {
            case -1:
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                break;
            case 0:
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                break;
            default:
                ImageUtils.fetchResizedBitmap(text, 100, 100, new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.summary = summary;
                        shareEntity.title = title;
                        shareEntity.thumbnail = bitmap;
                        shareEntity.text = text;
                        shareEntity.linkUrl = linkUrl;
                        shareEntity.thumbnail = bitmap;
                        // Passes 1 as the last argument, where the friend share passes 0.
                        WeChatShareHelper.getInstance(activity).share(activity, shareEntity, 1, 1);
                    }
                });
                break;
        }
    }
}
