package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;

import com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

/**
 * The red-packet grab page: the room's web dialog, loaded with the grab address.
 */
public class CommonRedPacketDialog extends GuardWebDialog {

    public CommonRedPacketDialog(Context context) {
        super(context);
    }

    public void setWebKitParam(WebKitParam param) {
        onParamReceived(param);
    }
}
