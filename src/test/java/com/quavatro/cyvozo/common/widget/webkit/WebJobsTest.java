/*
 * Runs InKeWebActivity under Robolectric from the intents openLink starts, then works on its
 * WebView through the shadow: the loaded URL, the WebViewClient, the DownloadListener and the
 * JavaScript interface named InKeJs. The download path goes on into DownloadService, built by hand
 * from the started service intent, and ends in an install intent. The share path runs from the
 * page's script call to the share sheet, to the events under id 50000, and back to the page as a
 * javascript: URL. loadedUrl is also called from other test classes to check which address a
 * started browser opens.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.net.Uri;
import android.widget.GridView;
import android.webkit.WebView;

import com.cyvozo.lite.AppTestBase;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXEntryActivity;
import com.quavatro.cyvozo.business.login.ui.LoginDialogActivity;
import com.quavatro.cyvozo.common.download.DownloadService;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** W1 and W3: the in-app browser opens the backend's page for a logged-in user, hands weixin:// on and downloads an APK to install. */
public class WebJobsTest extends AppTestBase {

    @Test
    public void browserShowsThePageAndDownloadsTheApp() {
        grantBasicPermissions();
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebKitParam param = new WebKitParam(backend.pageUrl("help.html"));
        // a guest is asked to log in first
        InKeWebActivity.openLink(caller, param);
        // With no login, openLink starts the login screen instead of the browser.
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        loginByPhone("13800000104");
        InKeWebActivity.openLink(caller, param);
        Intent open = shadowOf(caller).getNextStartedActivity();
        InKeWebActivity browser = Robolectric.buildActivity(InKeWebActivity.class, open).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.gg);
        assertEquals(backend.pageUrl("help.html"), shadowOf(page).getLastLoadedUrl());

        // A true return means the client handled the weixin link itself, by starting an activity
        // with that URI as its data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertEquals(Uri.parse("weixin://dl/business"), shadowOf(browser).getNextStartedActivity().getData());

        // the page's app link: the download goes to DownloadService and the page closes
        String apk = backend.pageUrl("app.apk");
        // Only the URL and MIME type are given real values; the user agent and content disposition
        // are empty and the length is 0.
        shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        assertEquals(browser.getString(R.string.az), ShadowToast.getTextOfLatestToast());
        // After handing the download over, the browser shows the R.string.az toast and finishes
        // itself.
        assertTrue(browser.isFinishing());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(apk, download.getStringExtra("extra.DOWNLOAD_URL"));
        // Robolectric records started services without running them, so the service is created and
        // given a start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The download is written to the app's files directory as lumora.apk, and only a non-empty
        // file counts as downloaded.
        assertTrue("not downloaded", idleUntil(() -> new File(app.getFilesDir(), "lumora.apk").length() > 0));
        assertTrue("no install", idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent is typed as an APK, and its data is a content URI under the app's
        // FileProvider authority.
        assertEquals("com.cyvozo.lite.fileProvider", install.getData().getAuthority());
    }

    /** The address that the in-app browser, opened by this intent, loads in its page. */
    public static String loadedUrl(Intent open) {
        // setup() runs create through resume, during which the browser loads its page; the shadow
        // WebView then reports the last URL it was asked to load.
        InKeWebActivity browser = Robolectric.buildActivity(InKeWebActivity.class, open).setup().get();
        return shadowOf((WebView) browser.findViewById(R.id.gg)).getLastLoadedUrl();
    }

    /**
     * W3: the page's share action opens the share sheet; WeChat friends and Weibo, not installed here, say so;
     * WeChat's answer to a share is handed back to the page.
     */
    @Test
    public void pageShareOffersChannelsAndReportsMissingClients() throws Exception {
        grantBasicPermissions();
        loginByPhone("13800000105");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InKeWebActivity.openLink(caller, new WebKitParam(backend.pageUrl("event.html")));
        InKeWebActivity browser = Robolectric.buildActivity(InKeWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.gg);
        List<Integer> wechatStates = new ArrayList<>();
        MessageListener wechat = (id, value, err, msg) -> wechatStates.add(value);
        // The listener records the value of each event under id 50000, which is how the test sees
        // the WeChat share states.
        EventCenter.getInstance().register(50000, wechat);

        // the page's script: InKeJs.sendInkeJsInfo({action: "shareUrl", ...})
        Object js = shadowOf(page).getJavascriptInterface("InKeJs");
        // The interface is reached by reflection because its class is known only at runtime;
        // setAccessible also covers a class that is not public.
        Method send = js.getClass().getMethod("sendInkeJsInfo", String.class);
        send.setAccessible(true);
        send.invoke(js, "{\"action\":\"shareUrl\",\"data\":{\"title\":\"Event\",\"text\":\"Join\",\"linkUrl\":\""
                + backend.pageUrl("event.html") + "\",\"channels\":[\"wechat\",\"moments\",\"weibo\"]}}");
        // The sheet shows up only after the main looper's posted tasks run, hence the idle before
        // reading it.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        GridView channels = (GridView) sheet.findViewById(R.id.e_);
        // One entry per requested channel: wechat, moments and weibo.
        assertEquals(3, channels.getAdapter().getCount());

        channels.getAdapter().getView(0, null, channels).findViewById(R.id.zm).performClick(); // WeChat friends
        assertEquals(browser.getString(R.string.kw), ShadowToast.getTextOfLatestToast());
        // The tap on WeChat friends records exactly one state, 4, along with the R.string.kw
        // toast.
        assertEquals(Collections.singletonList(4), wechatStates);
        // the page hears the share result: no WeChat app here, so it failed at once
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')",
                shadowOf(page).getLastLoadedUrl());
        // WeChat's callback activity with a shared message's answer
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // answerFromWeChat hands the response to WXEntryActivity. After idling, the page receives
        // result 1 for wechat, where the earlier failure gave 0.
        answerFromWeChat(WXEntryActivity.class, resp);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')",
                shadowOf(page).getLastLoadedUrl());
        channels.getAdapter().getView(2, null, channels).findViewById(R.id.zm).performClick(); // Weibo
        assertEquals(browser.getString(R.string.l2), ShadowToast.getTextOfLatestToast());
        // EventCenter is shared through getInstance, so unregistering keeps this listener out of
        // later tests.
        EventCenter.getInstance().unregister(50000, wechat);
    }
}
