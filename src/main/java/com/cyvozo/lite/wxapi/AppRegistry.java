/*
 * Broadcast receiver that, on any intent it receives, creates a WeChat API instance and registers
 * the app id with it.
 */
package com.cyvozo.lite.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegistry extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
