/*
 * Shares a link to Weibo through the hosting activity's SSO handler. share checks that the Weibo
 * app is installed, then either reuses a valid stored token or runs authorization and stores the
 * new token. Finally it loads a cached bitmap and posts the title joined with the link, plus that
 * image, through SinaWeiboShareHelper. Authorization errors and cancellation are posted as
 * EventCenter events.
 */
package com.quavatro.cyvozo.webkit.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.SinaWeiboShareHelper;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShare {

    private final SsoHandler ssoHandler;

    public WeiboShare(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }


    public void share(Activity activity, ShareParams shareParams, ShareCallback shareCallback) {
        // If any argument is null this does nothing and gives no feedback.
        if (shareParams != null && activity != null && ssoHandler != null) {
            if (!ssoHandler.isWeiboAppInstalled()) {
                ToastHelper.show(ResourceUtils.getString(R.string.l2));
            } else {
                Oauth2AccessToken token = WeiboTokenStore.getToken(activity);
                // With an invalid stored token, the share happens only after authorization
                // succeeds, inside onComplete.
                if (!token.isSessionValid()) {
                    ssoHandler.authorize(new WeiboAuthListener() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                            // A bundle that yields an invalid token ends the flow silently.
                            if (newToken.isSessionValid()) {
                                WeiboTokenStore.saveToken(activity, newToken);
                                ToastHelper.show(ResourceUtils.getString(R.string.kf));
                                // text is used as the address of the cached bitmap; title and link
                                // are joined with no separator, so "Hi" and "L" give "HiL".
                                ImageUtils.fetchCachedBitmap(shareParams.text, new ImageUtils.BitmapCallback() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        SinaWeiboShareHelper.getInstance().shareToWeibo(activity, shareParams.title + shareParams.linkUrl, bitmap);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                            EventCenter.getInstance().post(50001, 4, 0, "发生异常:" + e);
                        }

                        @Override
                        public void onCancel() {
                            ToastHelper.show(ResourceUtils.getString(R.string.kd));
                            EventCenter.getInstance().post(50001, 2, 0, "没有验证-验证完后分享-取消分享");
                        }
                    });
                } else {
                    // Same posting step as after authorization, run directly when the stored token
                    // is valid.
                    ImageUtils.fetchCachedBitmap(shareParams.text, new ImageUtils.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            SinaWeiboShareHelper.getInstance().shareToWeibo(activity, shareParams.title + shareParams.linkUrl, bitmap);
                        }
                    });
                }
            }
        }
    }
}
