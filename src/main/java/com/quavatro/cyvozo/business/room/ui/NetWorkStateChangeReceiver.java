package com.quavatro.cyvozo.business.room.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * Registered by the main screen for connectivity changes: tells the user when the network is
 * gone. Storing the mode and notifying the rest of the app is InkeReceiver's job.
 */
public class NetWorkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!Network.isNetworkAvailable(context)) {
            ToastHelper.show(ResourceUtils.getString(R.string.hx));
        }
    }
}
