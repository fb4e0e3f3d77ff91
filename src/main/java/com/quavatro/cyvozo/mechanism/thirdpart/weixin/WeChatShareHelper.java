/*
 * Shares a web page link with title, summary and thumbnail to WeChat. It either sends a new
 * request to a chat or the timeline, or replies to a request that WeChat sent in. share crops the
 * thumbnail to a square, then sendMessage checks getWXState. On any failure it shows a toast and
 * posts event 50000 with status 4 instead of sending. The API object is static and created by the
 * first getInstance call. requestBundle must hold the incoming request before a reply (shareMode
 * 0) is sent, because getTransaction reads the transaction id from it.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatShareHelper {
    private static WeChatShareHelper instance;
    /**
     * getTransaction rebuilds WeChat's incoming request from this bundle when replying.
     */
    public static Bundle requestBundle = null;
    /**
     * Static so getWXState can read it. It stays null until the first instance is built, and while
     * it is null getWXState returns 2.
     */
    private static IWXAPI wxApi = null;
    private Context context;
    /**
     * Records the shareType of the most recent share call.
     */
    public int shareType = 0;

    /**
     * wxApi uses the application context of the context passed in, while this.context comes from
     * ResourceUtils and is used only to decode the default thumbnail.
     */
    private WeChatShareHelper(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        this.context = ResourceUtils.getContext();
    }

    /**
     * Only the first caller's context is used to create wxApi; later calls return the same
     * instance.
     */
    public static WeChatShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareHelper(context);
        }
        return instance;
    }

    /**
     * shareType 1 targets the timeline and uses the summary as title; other values target a
     * chat. shareMode 0 answers an incoming request, and 1 sends a new one.
     */
    public void share(Context context, ShareEntity entity, int shareMode, int shareType) {
        this.shareType = shareType;
        try {
            // If cropping fails, the failure is logged and the original thumbnail is kept. A null
            // entity also throws here and is logged, so sendMessage's own null check still runs.
            entity.thumbnail = ImageUtils.centerCropSquare(context, entity.thumbnail);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        sendMessage(entity, shareMode, shareType);
    }

    /**
     * share ignores the return value. It is 0 for a null entity, a missing app or a message built
     * for sending, -1 for an unsupported version, and 2 when wxApi is null.
     */
    private int sendMessage(ShareEntity shareEntity, int shareMode, int shareType) {
        if (shareEntity == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.kh));
            EventCenter.getInstance().post(50000, 4, 0, "分享内容为空");
            return 0;
        }
        // State 1 (installed and new enough) falls through to default, the only branch that sends.
        switch (getWXState()) {
            case -1:
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "不支持此操作");
                return -1;
            case 0:
                try {
                    ToastHelper.show(ResourceUtils.getString(R.string.kw));
                    EventCenter.getInstance().post(50000, 4, 0, "没有安装");
                    return 0;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return 0;
                }
            case 2:
                ToastHelper.show(ResourceUtils.getString(R.string.li));
                EventCenter.getInstance().post(50000, 4, 0, "检测失败");
                return 2;
            default:
                WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                localWXWebpageObject.webpageUrl = shareEntity.linkUrl;
                WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                // For shareType 1 the summary also serves as the title, so title and description
                // are the same.
                localWXMediaMessage.title = shareType == 1 ? shareEntity.summary : shareEntity.title;
                localWXMediaMessage.description = shareEntity.summary;
                Bitmap thumbnail;
                // With no thumbnail, the bundled R.drawable.mn is decoded at 150 by 150. A
                // supplied thumbnail is scaled to 180 by 180.
                if (shareEntity.thumbnail == null) {
                    thumbnail = ImageUtils.decodeResourceBitmap(this.context, R.drawable.mn, 150, 150);
                } else {
                    thumbnail = ImageUtils.scaleBitmap(shareEntity.thumbnail, 180, 180);
                }
                localWXMediaMessage.setThumbImage(thumbnail);
                // A shareMode other than 0 or 1 builds the message but sends nothing, and 0 is
                // still returned.
                switch (shareMode) {
                    case 0:
                        GetMessageFromWX.Resp localResp = new GetMessageFromWX.Resp();
                        localResp.transaction = getTransaction();
                        localResp.message = localWXMediaMessage;
                        wxApi.sendResp(localResp);
                        break;
                    case 1:
                        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                        // Transaction ids here are "duomi" followed by the current milliseconds.
                        localReq.transaction = buildTransaction("duomi");
                        localReq.message = localWXMediaMessage;
                        if ((shareType == 1)) {
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else {
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                        }
                        wxApi.sendReq(localReq);
                        break;
                }
                return 0;
        }
    }

    /**
     * Checked in order: a null API gives 2, an app that is not installed gives 0, and a support
     * level below 553779201 gives -1. Otherwise the app id is registered and the result is 1.
     */
    public static int getWXState() {
        int state = 0;
        if (wxApi == null) {
            state = 2;
        } else if (!wxApi.isWXAppInstalled()) {
            state = 0;
        } else if (wxApi.getWXAppSupportAPI() >= 553779201) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            state = 1;
        } else {
            state = -1;
        }
        return state;
    }

    /**
     * A null type yields just the millisecond count; otherwise the type is prefixed to it.
     */
    public static String buildTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    private String getTransaction() {
        // Rebuilding WeChat's request from requestBundle lets the reply carry the same transaction
        // id as the request it answers.
        return new GetMessageFromWX.Req(requestBundle).transaction;
    }
}
