/*
 * Posts text plus an image to Weibo through the Weibo SDK. It reuses a stored OAuth token when one
 * exists and stores the returned one when the share completes. One lazily created instance is
 * reached through getInstance. shareToWeibo builds the multi-message request and the auth info,
 * then passes both to sendRequest, whose listener reports the outcome. Every outcome posts event
 * 50001 on EventCenter, with status 1 for completion, 2 for cancel and 4 for an error, the same
 * codes SinaWeiboShareActivity posts. Completion and error also dismiss loadingDialog if it is
 * showing, and each shows its own toast.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboShareHelper {
    private static SinaWeiboShareHelper instance = null;
    private LoadingDialog loadingDialog;
    public SsoHandler ssoHandler = null;

    /**
     * Creates the instance under the class lock, so concurrent first calls all get the same
     * object.
     */
    public static synchronized SinaWeiboShareHelper getInstance() {
        SinaWeiboShareHelper sinaWeiboShareHelper;
        synchronized (SinaWeiboShareHelper.class) {
            if (instance == null) {
                instance = new SinaWeiboShareHelper();
            }
            sinaWeiboShareHelper = instance;
        }
        return sinaWeiboShareHelper;
    }

    /**
     * Dismisses only a non-null dialog that is showing. Any exception from dismissal is logged,
     * not thrown, so the listener goes on to show its toast and post its event.
     */
    private static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private SinaWeiboShareHelper() {
    }

    public void shareToWeibo(final Activity activity, String text, Bitmap bitmap) {
        // A fresh API object is created and registered for each share, bound to the calling
        // activity.
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        api.registerApp();
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        TextObject textTargetObject = new TextObject();
        textTargetObject.text = text;
        multiMessage.textObject = textTargetObject;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(new BitmapDrawable(activity.getResources(), bitmap).getBitmap());
        multiMessage.imageObject = imageObject;
        SendMultiMessageToWeiboRequest multiMessageRequest = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, as a string.
        multiMessageRequest.transaction = String.valueOf(System.currentTimeMillis());
        multiMessageRequest.multiMessage = multiMessage;
        // The app key, redirect URL and comma-separated scope list are handed to sendRequest
        // together with the token.
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.app.example/ticker/invoke.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
        // With no stored token, token stays the empty string rather than null.
        Oauth2AccessToken accessToken = WeiboTokenStore.getToken(activity);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        api.sendRequest(activity, multiMessageRequest, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                SinaWeiboShareHelper.dismissDialog(SinaWeiboShareHelper.this.loadingDialog);
                ToastHelper.show(ResourceUtils.getString(R.string.ku));
                EventCenter.getInstance().post(50001, 1, 0, "分享成功");
                // Stores the token parsed from the completion values, so the next share's
                // WeiboTokenStore.getToken finds it.
                WeiboTokenStore.saveToken(activity, Oauth2AccessToken.parseAccessToken(values));
            }

            @Override
            public void onWeiboException(WeiboException e) {
                SinaWeiboShareHelper.dismissDialog(SinaWeiboShareHelper.this.loadingDialog);
                ToastHelper.show(ResourceUtils.getString(R.string.kr));
                EventCenter.getInstance().post(50001, 4, 0, null);
            }

            @Override
            public void onCancel() {
                // Cancel posts status 2 but neither dismisses the dialog nor shows a toast.
                EventCenter.getInstance().post(50001, 2, 0, "分享取消");
            }
        });
    }
}
