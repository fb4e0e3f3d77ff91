package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;

import com.quavatro.cyvozo.business.user.sign.SignWebDialog;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

/**
 * The red-packet grab page: the room's pop-up web page (tracked as the live's pop view, told of payments),
 * loaded with the grab address.
 */
public class CommonRedPacketDialog extends SignWebDialog {

    public CommonRedPacketDialog(Context context) {
        super(context);
    }

    public void setWebKitParam(WebKitParam param) {
        onParamReceived(param);
    }
}
