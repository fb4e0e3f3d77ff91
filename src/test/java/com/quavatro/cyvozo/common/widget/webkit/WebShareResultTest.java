package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.webkit.WebView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXEntryActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** W3: WeChat's answer to a page's share is handed back to the page. */
public class WebShareResultTest extends AppTestBase {

    @Test
    public void weChatShareResultReachesThePage() throws Exception {
        grantBasicPermissions();
        loginByPhone("13800000106");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InKeWebActivity.openLink(caller, new WebKitParam(backend.pageUrl("event.html")));
        InKeWebActivity browser = Robolectric.buildActivity(InKeWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.gg);
        Object js = shadowOf(page).getJavascriptInterface("InKeJs");
        Method send = js.getClass().getMethod("sendInkeJsInfo", String.class);
        send.setAccessible(true);
        send.invoke(js, "{\"action\":\"shareUrl\",\"data\":{\"title\":\"Event\",\"text\":\"Join\",\"linkUrl\":\""
                + backend.pageUrl("event.html") + "\",\"channels\":[\"wechat\"]}}");
        ShadowLooper.idleMainLooper();
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.e_);
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.zm).performClick(); // WeChat friends
        // no WeChat app here: the share fails at once
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')",
                shadowOf(page).getLastLoadedUrl());

        // WeChat's callback activity with a shared message's answer
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')",
                shadowOf(page).getLastLoadedUrl());
    }
}
