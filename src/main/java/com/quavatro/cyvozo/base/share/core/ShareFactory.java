/*
 * Maps each ShareTarget to the BaseShare implementation for its platform and passes the activity
 * and listener through to it; WEIXIN and WEIXIN_MONMENT get separate Weixin classes.
 */
package com.quavatro.cyvozo.base.share.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.share.core.platform.BaseShare;
import com.quavatro.cyvozo.base.share.core.platform.copylink.CopyLinkShare;
import com.quavatro.cyvozo.base.share.core.platform.weibo.WeiboShare;
import com.quavatro.cyvozo.base.share.core.platform.weixin.WeixinMomentShare;
import com.quavatro.cyvozo.base.share.core.platform.weixin.WeixinShare;

/**
 * 分享工场类
 */
class ShareFactory {
    BaseShare createShare(Activity activity, @NonNull ShareTarget target, @NonNull ShareListener callbackWrapper) {
        BaseShare share;
        switch (target) {
            case WEIXIN:
                share = new WeixinShare(activity, callbackWrapper);
                break;

            case WEIXIN_MONMENT:
                share = new WeixinMomentShare(activity, callbackWrapper);
                break;

            case SINA:
                share = new WeiboShare(activity, callbackWrapper);
                break;

            case COPY_LINK:
                share = new CopyLinkShare(activity, callbackWrapper);
                break;

            // No case for the four constants shown reaches this line. A ShareTarget added without
            // a case here makes createShare throw AssertionError instead of returning null, and a
            // null target throws NullPointerException at the switch.
            default:
                throw new AssertionError("不支持的分享类型 target: " + target);
        }

        return share;
    }
}
