/*
 * Receives the result of a Weibo share, which the Weibo SDK delivers back through an intent. It
 * turns the SDK's error code into a toast and an EventCenter event with id 50001, then closes
 * itself. onCreate builds and registers shareApi before anything else, so it is set by the time
 * onNewIntent or onResponse use it. Both entry points hand their intent to handleWeiboResponse,
 * which calls back onResponse on this activity.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaWeiboShareActivity extends CyvoZoBaseActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI shareApi = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        this.shareApi.registerApp();
        Intent intent = getIntent();
        // An exception while handling the launch intent is only logged, so onResponse is not
        // reached and the activity does not finish itself.
        try {
            this.shareApi.handleWeiboResponse(intent, this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a result delivered to an instance that is already running, reusing the shareApi
        // built in onCreate.
        this.shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 map to event statuses 1, 2 and 4. Only code 1 shows no toast, and any
        // other code posts nothing but still reaches finish.
        switch (baseResponse.errCode) {
            case 0:
                ToastHelper.show(ResourceUtils.getString(R.string.l1));
                EventCenter.getInstance().post(50001, 1, 0, "分享成功");
                break;
            case 1:
                EventCenter.getInstance().post(50001, 2, 0, "分享取消");
                break;
            case 2:
                ToastHelper.show(ResourceUtils.getString(R.string.kr));
                EventCenter.getInstance().post(50001, 4, 0, null);
                break;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Swaps the default exit animation: the screen being revealed gets no animation and this
        // one leaves with R.anim.a9.
        overridePendingTransition(0, R.anim.a9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
