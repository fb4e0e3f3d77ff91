/*
 * Sends shares through the global ShareClients client to WeChat moments and to Weibo on a host
 * where neither app is installed. The anonymous ShareCallback stores each onComplete result in the
 * test's fields, and the assertions read those fields after share returns; onStart and onError
 * record nothing. The WeChat test checks the list of codes and so proves one completion only,
 * while the Weibo test checks just the last code and the cause's type.
 */
package com.quavatro.cyvozo.base.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.platform.weixin.WeixinShare;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareWebParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareWeiboParam;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;
import com.sina.weibo.sdk.exception.WeiboException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A share the platform cannot take ends in the caller's error result (202) carrying the cause, and in no success. */
@RunWith(RobolectricTestRunner.class)
public class ShareClientTest {
    /**
     * Result code of the most recent onComplete.
     */
    private int lastCode;
    private Throwable lastError;
    /**
     * Every code onComplete received, in order, so a stray success would show up as a second
     * entry.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onStart(ShareTarget target) {
        }

        @Override
        protected void onComplete(ShareTarget target, int resultCode, Throwable throwable) {
            lastCode = resultCode;
            codes.add(resultCode);
            // The cause passed with the result; the tests expect it to be non-null on error.
            lastError = throwable;
        }

        @Override
        public void onError(ShareTarget target, String errorMsg) {
        }
    };
    /**
     * A plain Activity that is created only, giving share a context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void wechatNotInstalledReportsError() {
        ShareWebParam param = new ShareWebParam("title", "content", "http://127.0.0.1/live?id=1");
        param.setImage(new ShareImage(0));
        ShareClients.getGlobalShareClient().share(activity, ShareTarget.WEIXIN_MONMENT, param, callback);

        // List equality proves that exactly one completion happened and that it was the error.
        assertEquals(Arrays.asList(ShareCallback.CODE_ERROR), codes);
        // The cause must be a ShareException; any other type fails here with a ClassCastException
        // before the code comparison.
        assertEquals(WeixinShare.ERROR_NOT_INSTALLED, ((ShareException) lastError).getCode());
    }

    @Test
    public void weiboWithoutClientReportsError() {
        ShareWeiboParam param = new ShareWeiboParam("", "text http://127.0.0.1/live", "http://127.0.0.1/live");
        param.setImage(new ShareImage(0));
        ShareClients.getGlobalShareClient().share(activity, ShareTarget.SINA, param, callback);

        assertEquals(ShareCallback.CODE_ERROR, lastCode);
        // For Weibo the cause is the SDK's own WeiboException, not a ShareException.
        assertTrue(lastError instanceof WeiboException);
    }
}
