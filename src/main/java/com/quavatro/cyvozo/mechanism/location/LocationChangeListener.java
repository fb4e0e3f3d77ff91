/*
 * Forwards AMap location callbacks to LocationClientUtils.handleLocation with two flags set per
 * listener: whether a failed fix clears the stored location, and whether a LocationUpdateEvent is
 * posted.
 */
package com.quavatro.cyvozo.mechanism.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class LocationChangeListener implements AMapLocationListener  {
    private boolean clearOnFailure = false;
    private boolean postEvent = false;

    public LocationChangeListener(boolean clearOnFailure, boolean postEvent) {
        this.clearOnFailure = clearOnFailure;
        this.postEvent = postEvent;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LocationClientUtils.handleLocation(amapLocation, clearOnFailure, postEvent);
    }
}
