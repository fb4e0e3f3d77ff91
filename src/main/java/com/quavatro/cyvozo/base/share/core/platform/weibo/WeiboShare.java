/*
 * Posts a message to Weibo through the Weibo SDK. share() reads the config from ShareConfig,
 * creates and registers the API, then asks the base loadImage for the share image. Only when the
 * bitmap callback arrives does it build the text message (and the image, if one loaded) and send
 * it with an AuthInfo made from the same config. Each auth-listener path ends in release(); errors
 * and cancels are forwarded to the share listener, but completion is not.
 */
package com.quavatro.cyvozo.base.share.core.platform.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.platform.BaseShare;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 分享一条带图片的微博：正文是分享内容（为空时用标题加链接）
 */
public class WeiboShare extends BaseShare {
    /**
     * Reported with the SDK's WeiboException when the send fails.
     */
    public static final int ERROR_WEIBO = -311;

    public WeiboShare(Activity activity, ShareListener listener) {
        super(activity, listener, ShareTarget.SINA);
    }

    @Override
    public void share(final ShareParams params) {
        final WeiboConfig config = ShareConfig.getWeiboConfig();
        final IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, config.appKey);
        api.registerApp();

        loadImage(params.getImage(), new ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // With no content, the text is the title followed directly by the URL with no
                // separator; for example, title "News" and URL "u/1" give "Newsu/1".
                textObject.text = !TextUtils.isEmpty(params.getContent()) ? params.getContent()
                        : params.getTitle() + params.getTargetUrl();
                message.textObject = textObject;
                // A null bitmap still goes out as a text-only message.
                if (bitmap != null) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);
                    message.imageObject = imageObject;
                }
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // Each request is tagged with the current time in milliseconds as its transaction
                // id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;
                AuthInfo authInfo = new AuthInfo(activity, config.appKey, config.redirectUrl, config.scope);

                api.sendRequest(activity, request, authInfo, "", new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // On success the share is only released; the share listener gets no
                        // success callback from here.
                        release();
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        // The listener is kept in a local before release(), so it can still be
                        // told of the error afterwards.
                        ShareListener shareListener = listener;
                        release();
                        if (shareListener != null) {
                            shareListener.onErrorWithException(target, ERROR_WEIBO, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Same capture-then-release order as the error path, so the cancel still
                        // reaches the listener.
                        ShareListener shareListener = listener;
                        release();
                        if (shareListener != null) {
                            shareListener.onCancel(target);
                        }
                    }
                });
            }
        });
    }
}
