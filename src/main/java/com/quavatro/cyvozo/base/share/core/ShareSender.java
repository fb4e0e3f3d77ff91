/*
 * Single entry for starting a share to a target, with its parameters and result callback.
 */
package com.quavatro.cyvozo.base.share.core;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.shareparam.ShareParams;

/**
 * 发起一次分享
 */
public interface ShareSender {

    void share(Activity activity, ShareTarget target, ShareParams params, ShareCallback callback);
}
