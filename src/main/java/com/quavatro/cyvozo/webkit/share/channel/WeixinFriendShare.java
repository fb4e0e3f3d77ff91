/*
 * Sends a link card to a Weixin chat. share unpacks the params; sendMessage checks the Weixin
 * state, and when it is -1 or 0 shows a message and posts an EventCenter event. For any other
 * state it loads a 100 by 100 thumbnail from text and passes a ShareEntity to WeChatShareHelper.
 */
package com.quavatro.cyvozo.webkit.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareEntity;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WeChatShareHelper;

public class WeixinFriendShare {


    public void share(Activity activity, ShareParams shareParams, ShareCallback shareCallback) {
        // Null params do nothing.
        if (shareParams != null) {
            sendMessage(activity, shareParams.title, shareParams.summary, shareParams.text, shareParams.linkUrl);
        }
    }

    private void sendMessage(final Activity activity, final String title, final String summary, final String text, final String linkUrl) {
        switch (WeChatShareHelper.getWXState()) {
            case -1:
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信不支持此操作");
                break;
            case 0:
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信没有安装");
                break;
            default:
                // The share happens only once the bitmap callback fires; text doubles as the
                // thumbnail address.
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
                        // The last argument, 0, is the only difference from the moments share,
                        // which passes 1.
                        WeChatShareHelper.getInstance(activity).share(activity, shareEntity, 1, 0);
                    }
                });
                break;
        }
    }
}
