/*
 * Wraps an AMap location client with null-tolerant stop and destroy, two start methods that differ
 * in one-shot versus repeating mode, and the shared result handler used by LocationChangeListener.
 * handleLocation stores a successful fix in GeoLocation, whose update also syncs it to the server,
 * and posts an event on the default EventBus when asked.
 */
package com.quavatro.cyvozo.mechanism.location;

import de.greenrobot.event.EventBus;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class LocationClientUtils {
    public static void destroy(AMapLocationClient client) {
        if (client != null) {
            client.onDestroy();
        }
    }

    public static void stop(AMapLocationClient client) {
        if (client != null) {
            client.stopLocation();
        }
    }


    /**
     * 单次定位
     * Define a default setting for amap location client
     */
    public static void startOnce(AMapLocationClient client) {
        // Options are built fresh on each call and applied before startLocation. The address flag
        // supplies the city, province and codes that GeoLocation.update reads.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();  
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否开启WIFI scan
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟定位
        mLocationOption.setMockEnable(false);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);
        //设置请求超时时间
        mLocationOption.setHttpTimeOut(8000);

        client.setLocationOption(mLocationOption);
        client.startLocation();
    }

    /**
     * 定时定位
     * Define a default setting for amap location client
     * @param interval 间隔时间
     */
    public static void startInterval(AMapLocationClient client, long interval) {
        // Same settings as startOnce, except in repeating mode with the given interval and with no
        // explicit HTTP timeout.
        AMapLocationClientOption mOption = new AMapLocationClientOption();  
        //设置定位模式为低功耗模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取地址信息
        mOption.setNeedAddress(true);
        //设置是否强制刷新WIFI
        mOption.setWifiActiveScan(true);
        //设置是否允许模拟定位
        mOption.setMockEnable(false);
        //设置是否单次定位
        mOption.setOnceLocation(false);
        //设置定位间隔时间
        mOption.setInterval(interval);
        client.setLocationOption(mOption);

        client.startLocation();
    }

    static void handleLocation(AMapLocation amapLocation, boolean clearOnFailure, boolean postEvent) {
        Log.d("inkelog", "location changed:" + amapLocation);
        // Error code 0 is treated as success. Any other code, or a null result, takes the failure
        // branch.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            GeoLocation.getInstance().update(amapLocation);
            if(postEvent) {
                EventBus.getDefault().post(new LocationUpdateEvent());
            }
        } else {
            if(clearOnFailure) {
                GeoLocation.getInstance().reset();
            }
            // Code 12 resets the stored location even when clearOnFailure is false. With
            // clearOnFailure true and code 12, reset and its server sync run twice.
            if(amapLocation != null && amapLocation.getErrorCode() == 12){
                GeoLocation.getInstance().reset();
            }
            // The event is also posted on failure, so receiving it does not mean a fix succeeded.
            if(postEvent) {
                EventBus.getDefault().post(new LocationUpdateEvent());
            }
        }
    }
}
