/*
 * Drives ViewHelper.navigateTo from a plain Activity after a phone login, and reads each started
 * screen off that activity's Robolectric shadow. Charge and web links are read at once with no
 * idling. Room and private-message links need a backend lookup first, so the test idles until an
 * intent is queued. getNextStartedActivity removes the intent it returns, so each check consumes
 * exactly the intent of the link just followed.
 */
package com.quavatro.cyvozo.business.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvozo.lite.AppTestBase;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * W4: links the hall's banners and pages carry (ViewHelper.navigateTo -> RouterUtil.route) open the page their pname
 * names; rooms and chats are looked up on the backend first.
 */
public class RouterJobsTest extends AppTestBase {

    @Test
    public void bannerLinksOpenTheirPages() {
        grantBasicPermissions();
        loginByPhone("13800000106");
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(hall);

        // For a charge link, ChargeActivity is already started when navigateTo returns, so its
        // intent is read without idling.
        ViewHelper.navigateTo(hall, "inke://?pname=charge", "ticker"); // the seeded banners' links
        assertEquals(ChargeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ViewHelper.navigateTo(hall, "inke://?pname=room&live=L1004", "ticker");
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity returns that same room intent.
        assertTrue("no room", idleUntil(() -> shadow.peekNextStartedActivity() != null));
        Intent room = shadow.getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        // The live id travels in a nested bundle under "bundle_extra", as a parcelable
        // "live_info"; L1004 from the link has to come back as the model's id.
        LiveParcelableParam live = room.getBundleExtra("bundle_extra").getParcelable("live_info");
        assertEquals("L1004", live.toLiveModel().id);

        ViewHelper.navigateTo(hall, "inke://?pname=privatemsg&user=1001&msgtype=1", "web");
        assertTrue("no chat", idleUntil(() -> shadow.peekNextStartedActivity() != null));
        assertEquals(IMChatRoomActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // a plain web link from a banner opens the browser with the banner's "new" flag
        ViewHelper.navigateTo(hall, backend.pageUrl("event.html"), "ticker");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(InKeWebActivity.class.getName(), web.getComponent().getClassName());
        // WebKitParam carries the final address, so the flag shows up inside its url rather than
        // as a separate extra.
        assertEquals(backend.pageUrl("event.html") + "?new=1", ((WebKitParam) web.getSerializableExtra("WEBKIT_PARAMS")).getUrl());
    }
}
