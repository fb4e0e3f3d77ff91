/*
 * Entry activity that the WeChat SDK calls back into after login or share requests. onCreate
 * builds the API, registers the app id, passes the launching intent to handleIntent and then
 * finishes. The SDK reports through onReq and onResp. A login response (type 1) is forwarded on
 * EventBus as a LoginEventData, carrying the response bundle on success and null on failure. Any
 * other response type is reported through EventCenter under code 50000 with a status value, plus a
 * toast for some outcomes.
 */
package com.cyvozo.lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.login.event.LoginEventData;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static handler shared by all instances; message 1 posts the share-success event to
     * EventCenter.
     */
    private static Handler handler;

    /**
     * Static so that onNewIntent can reuse the instance built in onCreate, which must therefore
     * have run first.
     */
    private static IWXAPI api;

    static {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        EventCenter.getInstance().post(50000, 1, 0, "分享成功");
                        break;
                }
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), "YOUR_WECHAT_APP_ID", true);

        api.registerApp("YOUR_WECHAT_APP_ID");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api.handleIntent(getIntent(), this);
        // The activity closes right after passing on the intent and shows no screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
        // A type 5 request just closes the activity; other request types are ignored.
        switch (req.getType()) {
            case 5:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Type 1 is the login response. Types 3, 4 and 5 only finish the activity here; their
        // status is reported in the block below.
        switch (resp.getType()) {
            case 1://登录
                Logger.info("onresp::COMMAND_SENDAUTH::resp.errCode" + resp.errCode);
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://授权登录发送请求
                        // On success the whole response is copied into a Bundle, so the listener
                        // gets everything the response carries.
                        Bundle b = new Bundle();
                        resp.toBundle(b);
                        EventBus.getDefault().post(new LoginEventData("get_weixin_code", b));
                        break;
                    // Every listed failure code falls through to one event with a null bundle, so
                    // listeners can't tell a denial from a cancel. Any unlisted code posts
                    // nothing.
                    case BaseResp.ErrCode.ERR_COMM://一般错误

                    case BaseResp.ErrCode.ERR_UNSUPPORT://微信不支持
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权

                    case BaseResp.ErrCode.ERR_SENT_FAILED://发送授权请求失败
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                        EventBus.getDefault().post(new LoginEventData("get_weixin_code", null));
                        break;
                }
                break;
            case 3:
                finish();
                break;
            case 4:
                finish();
                break;
            case 5:
                finish();
                break;
        }

        // Runs for every non-login response, including types not matched above.
        if (resp.getType() != 1) {//其他的状态
            // The status value posted with 50000 is: 1 for success (via the handler), 3 for
            // denied, -5 for unsupported, -1 for a common error, 2 for cancelled, -3 for send
            // failed, and 4 for any other code. Only success, denied, cancelled and unknown also
            // show a toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastHelper.show(ResourceUtils.getString(R.string.l4));
                    // The success event is posted through the handler as a later message rather
                    // than inside this callback.
                    handler.sendEmptyMessage(1);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastHelper.show(ResourceUtils.getString(R.string.kn));
                    EventCenter.getInstance().post(50000, 3, 0, "微信认证失败");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    EventCenter.getInstance().post(50000, -5, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    EventCenter.getInstance().post(50000, -1, 0, "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.show(ResourceUtils.getString(R.string.kg));
                    EventCenter.getInstance().post(50000, 2, 0, "用户取消分享");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    EventCenter.getInstance().post(50000, -3, 0, "");
                    break;

                default:
                    ToastHelper.show(ResourceUtils.getString(R.string.kp));
                    EventCenter.getInstance().post(50000, 4, 0, "未知错误");
                    break;
            }
        }
    }
}
