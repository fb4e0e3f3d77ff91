/*
 * Sends a web page to WeChat through the Tencent open SDK. share() first checks, synchronously,
 * that WeChat is installed, that its API level is high enough and that a link is set, and throws a
 * ShareException with a separate code for each failure. It then loads the image and, in the
 * callback, builds a webpage message with an optional thumbnail, registers the app and sends the
 * request. The destination comes from getScene(), which subclasses override. Only a failed send is
 * reported to the listener here.
 */
package com.quavatro.cyvozo.base.share.core.platform.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.platform.BaseShare;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页给微信好友。分享结果由微信回到 WXEntryActivity，这里只负责发出请求
 */
public class WeixinShare extends BaseShare {
    /**
     * Codes -301 to -303 are thrown in the order of the checks in share(); -304 is passed to the
     * listener when sendReq fails.
     */
    public static final int ERROR_NOT_INSTALLED = -301;
    public static final int ERROR_NOT_SUPPORTED = -302;
    public static final int ERROR_NO_LINK = -303;
    public static final int ERROR_SEND_FAILED = -304;

    /**
     * The thumbnail is scaled to this size on both sides, ignoring aspect ratio, so a 300x200
     * image becomes 150x150 and is stretched.
     */
    private static final int THUMB_SIZE = 150;

    public WeixinShare(Activity activity, ShareListener listener) {
        this(activity, listener, ShareTarget.WEIXIN);
    }

    /**
     * Lets subclasses such as the timeline share pass their own target while keeping this flow.
     */
    protected WeixinShare(Activity activity, ShareListener listener, ShareTarget target) {
        super(activity, listener, target);
    }

    /**
     * Sends to a chat; subclasses return another scene to change the destination.
     */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void share(final ShareParams params) {
        final String appId = ShareConfig.getWechatAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
        if (!api.isWXAppInstalled()) {
            throw new ShareException(ERROR_NOT_INSTALLED, "微信没有安装");
        }
        // The installed WeChat's API level is compared with the timeline threshold for every
        // scene, chat shares included.
        if (api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            throw new ShareException(ERROR_NOT_SUPPORTED, "微信不支持此操作");
        }
        if (TextUtils.isEmpty(params.getTargetUrl())) {
            throw new ShareException(ERROR_NO_LINK, "分享链接为空");
        }

        loadImage(params.getImage(), new ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = params.getTargetUrl();
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = params.getTitle();
                message.description = params.getContent();
                if (bitmap != null) {
                    message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                req.scene = getScene();
                // The app is registered inside the image callback, right before the request is
                // sent.
                api.registerApp(appId);
                // The returned flag only tells whether the request was handed to WeChat; the
                // outcome of the share arrives later, elsewhere.
                boolean sent = api.sendReq(req);

                // The listener is captured before release() so that a failed send can still be
                // reported afterwards.
                ShareListener shareListener = listener;
                release();
                if (!sent && shareListener != null) {
                    shareListener.onError(target, ERROR_SEND_FAILED);
                }
            }
        });
    }
}
