/*
 * Holds the device's last known location as one shared set of public string fields and pushes it
 * to the server whenever it changes. update copies an AMap fix into the fields and reset clears
 * them. Both then call updateServerData, which sends the coordinates, city and province as a GPS
 * update request and separately sends the city through a user-info update. Latitude and longitude
 * start as and reset to "200", and update writes 200.0 when a coordinate is not positive.
 */
package com.quavatro.cyvozo.mechanism.location;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.GuavaStrings;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserFollowManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Represents GeoLocation data singleton
 * 地理位置的实体类
 */
public class GeoLocation {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile GeoLocation instance = null;

    public String city = "";       //城市
    public String province = "";   //省
    public String latitude = "200";  //纬度
    public String longitude = "200"; //经度
    public String cityCode = "";
    public String adCode = "";
    public String country = "";

    private GeoLocation() {
    }

    public static GeoLocation getInstance() {
        if (instance == null) {
            synchronized (GeoLocation.class) {
                if (instance == null) {
                    instance = new GeoLocation();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the singleton's values at call time, so calling it before any update sends the
     * defaults: empty city and province and "200" coordinates. updateServerData subscribes to the
     * returned Observable.
     */
    public static Observable<HttpResponse2<BaseModel>> requestGpsLocateUpdate(HttpCallback<HttpResponse2<BaseModel>> callback) {
        GpsLocateUpdateReq req = new GpsLocateUpdateReq();
        req.longitude = GeoLocation.getInstance().longitude;
        req.latitude = GeoLocation.getInstance().latitude;
        req.city = GeoLocation.getInstance().city;
        req.province = GeoLocation.getInstance().province;
        HttpResponse2<BaseModel> resp = new HttpResponse2<>(BaseModel.class);
        return HttpRequestHelper.requestWithType(req, resp, callback, (byte) 0);
    }

    /**
     * 清空位置信息，经纬度重置为200
     */
    public void reset() {
        // Writes through the singleton rather than this, which is the same object because the
        // constructor is private.
        GeoLocation geo = GeoLocation.getInstance();
        geo.city = "";
        geo.cityCode = "";
        geo.adCode = "";
        geo.province = "";
        geo.country = "";
        geo.longitude = String.valueOf(200);
        geo.latitude = String.valueOf(200);

        updateServerData();
    }

    @NonNull
    public void update(AMapLocation location) {
        GeoLocation geo = GeoLocation.getInstance();
        geo.city = orEmpty(location.getCity()); //城市
        geo.cityCode = orEmpty(location.getCityCode());
        geo.adCode = orEmpty(location.getAdCode());
        geo.province = orEmpty(location.getProvince());
        // country is the locale's country code joined to province and city with no separator; for
        // example, locale US with province A and city B gives "USAB". It stays empty unless both
        // province and city are non-empty.
        geo.country = !TextUtils.isEmpty(location.getProvince())
                && !TextUtils.isEmpty(location.getCity()) ? GuavaStrings.joiner("")
                .join(ResourceUtils
                                .getResources().getConfiguration().locale.getCountry(),
                        location.getProvince(), location
                                .getCity()) : "";
        // Only positive values are kept, so a coordinate at or below zero becomes 200.0. The
        // string here is "200.0", whereas reset writes "200".
        geo.longitude = String.valueOf(location.getLongitude() > 0 ? location
                .getLongitude() : 200.0);
        geo.latitude = String.valueOf(location.getLatitude() > 0 ? location
                .getLatitude() : 200.0);
        updateServerData();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void updateServerData() {

        // The results of both requests are dropped by empty callbacks. Each call is subscribed
        // with a DefaultSubscriber labelled by its call name.
        requestGpsLocateUpdate(new HttpCallback<HttpResponse2<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse2<BaseModel> response) {

            }

            @Override
            public void onFail(int status, String message) {

            }
        }).subscribe(new DefaultSubscriber("GeoLocation updateServerLocationData>>> gpsLocateUpdate()"));

        // The user-info update passes only the current city, with every other argument null.
        ServiceCenter.get(UserFollowManager.class)
                .updateUserInfo(new HttpCallback<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onSuccess(HttpResponse2<BaseModel> response) {

                    }

                    @Override
                    public void onFail(int status, String message) {

                    }
                }, null, null, null, null, null, GeoLocation.getInstance().city, null)
                .subscribe(new DefaultSubscriber("GeoLocation updateServerLocationData>>> updateUserInfo()"));
    }

    /**
     * The annotation maps this request to the URL key GPS_LOCATE_UPDATE, built by
     * InkeDefaultURLBuilder. The four fields carry the values copied in requestGpsLocateUpdate.
     */
    @NetworkBuilderAnnotations.ApiInfo(urlKey = "GPS_LOCATE_UPDATE", builder = InkeDefaultURLBuilder.class)
    private static class GpsLocateUpdateReq extends ParamEntity {
        String longitude;
        String latitude;
        String city;
        String province;
    }

    @Override
    public String toString() {
        return "GeoLocation{" +
                "city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", adCode='" + adCode + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
