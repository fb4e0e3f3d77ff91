/*
 * Sets the active network that the ConnectivityManager shadow reports and checks how Network
 * classifies it: no active network gives NO_AVAILABLE_NETWORK and is not mobile, while a connected
 * mobile network gives NET_WORK_OK and shouldNotify returns true.
 */
package com.quavatro.cyvozo.mechanism.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Replaces what the application's ConnectivityManager returns as the active network; null
     * stands for no connection at all.
     */
    private void setActive(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void noConnectionMeansNoAvailableNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        setActive(null);
        assertEquals(Network.NetworkMode.NO_AVAILABLE_NETWORK, Network.detectNetworkMode(context));
        assertFalse(Network.isMobileNetwork(context));
    }

    @Test
    public void mobileConnectionIsOkAndNotifies() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments in order: detailed state CONNECTED, type TYPE_MOBILE, subtype 0, available
        // true, state CONNECTED.
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Network.NetworkMode.NET_WORK_OK, Network.detectNetworkMode(context));
        assertTrue(Network.shouldNotify(context));
    }
}
