/*
 * Shares a web page to the WeChat timeline by reusing the whole WeixinShare flow and overriding
 * only getScene, which that flow reads when it fills in the request's scene.
 */
package com.quavatro.cyvozo.base.share.core.platform.weixin;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.ShareListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 分享网页到微信朋友圈
 */
public class WeixinMomentShare extends WeixinShare {

    public WeixinMomentShare(Activity activity, ShareListener listener) {
        super(activity, listener, ShareTarget.WEIXIN_MONMENT);
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
