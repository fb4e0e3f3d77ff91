/*
 * Turns system broadcasts about connectivity, calls, phone state and headset plugging into app
 * events. A connectivity change is handled on the main thread: the stored network mode is
 * refreshed, then a custom broadcast and two EventBus events are sent. The media SDK is told of
 * the change when some network is available, and finally an EventCenter code is posted. Call,
 * phone-state and headset broadcasts map straight to EventCenter codes on the thread that
 * delivered them.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.NetworkStatusEvent;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import de.greenrobot.event.EventBus;

public class InkeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The work is queued to the main thread's looper, so it runs later as a separate
                // message, not inside this onReceive call.
                Handler hander = new Handler(Looper.getMainLooper());
                hander.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new mode is stored before any notification below is sent.
                        AppConfig.networkMode = Network.detectNetworkMode(context);
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.quavatro.cyvozo.sdk.atom.change");
                        ResourceUtils.getAppContext().sendBroadcast(newIntent);
                        EventBus.getDefault().post(new NetworkStatusEvent(Networks.getNetworkState()));
                        Network.NetworkMode mode = Network.getNetworkMode();
                        if (mode != Network.NetworkMode.NO_AVAILABLE_NETWORK) {
                            // The SDK call is guarded against every Throwable, including
                            // class-loading and native-link errors. A missing or unloadable SDK
                            // therefore only prints a stack trace and does not stop the runnable
                            // before the two events below.
                            try {
                                SDKToolkit.networkChanged();
                            } catch (NoClassDefFoundError ex) {
                                ThrowableExtension.printStackTrace(ex);
                            } catch (UnsatisfiedLinkError ex) {
                                ThrowableExtension.printStackTrace(ex);
                            } catch (Exception ex) {
                                ThrowableExtension.printStackTrace(ex);
                            } catch (Throwable throwable) {
                                ThrowableExtension.printStackTrace(throwable);
                            }

                        }

                        EventBus.getDefault().post(new NetworkChangeEvent());
                        EventCenter.getInstance().post(2050, 0, 0, null);
                    }
                });

            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // An outgoing call posts the same code, 3030, as the ringing and off-hook states
                // below.
                EventCenter.getInstance().post(3030, 0, 0, null);
            } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Idle posts 3031; a state matching none of the three branches posts nothing.
                if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    EventCenter.getInstance().post(3031, 0, 0, null);
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    EventCenter.getInstance().post(3030, 0, 0, null);
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    EventCenter.getInstance().post(3030, 0, 0, null);
                }
            } else if (action.equals(AudioManager.ACTION_HEADSET_PLUG)) {
                // The standard state extra is 0 for unplugged and 1 for plugged, and it is passed
                // as the first argument of code 3011. A missing extra counts as 0, and any other
                // value posts nothing.
                if (intent.getIntExtra("state", 0) == 0) {
                    EventCenter.getInstance().post(3011, 0, 0, null);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    EventCenter.getInstance().post(3011, 1, 0, null);
                }
            }
        }

    }
}
