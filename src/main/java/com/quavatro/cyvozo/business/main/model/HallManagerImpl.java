/*
 * Fetches the hall's nearby flow list and keeps it fresh. loadFlows collects the filter
 * preferences, the user's gender and the current location into one request. The shared
 * responseCallback stores the returned list, takes the server's expire_time as the next refresh
 * interval, and posts a NameItem event on the default EventBus. startAutoRefresh schedules
 * HallRefreshTask to call loadFlows repeatedly until stopAutoRefresh cancels it.
 */
package com.quavatro.cyvozo.business.main.model;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.main.entity.NearFlowModel;
import com.quavatro.cyvozo.business.main.entity.NearFlowResponseModel;
import com.quavatro.cyvozo.business.main.viewdata.NameItem;
import com.quavatro.cyvozo.business.user.LoginStateGuard;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequestHelper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.location.GeoLocation;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;

/**
 * 大厅数据管理器，请求附近流数据并定时刷新
 */
public class HallManagerImpl implements HallManager {
    /**
     * Each successful response replaces this list rather than editing it, and getFlows returns the
     * field itself, so a caller keeps the old object after the next load.
     */
    private ArrayList<NearFlowModel> flowList = new ArrayList();
    /**
     * Non-null only while a periodic refresh is scheduled; the start and stop methods use null as
     * the not-running marker.
     */
    private Subscription refreshSubscription;
    private int refreshIntervalSeconds = 30;
    private HttpCallback responseCallback = new HttpCallback<HttpResponse2<NearFlowResponseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<NearFlowResponseModel> response) {
            // A null response or null data is handled like a failure and posts the close-icon
            // event instead.
            if(response != null && response.getData() != null) {
                NearFlowResponseModel model = response.getData();
                flowList = model.flow;
                // A new value only affects a schedule created later. A running subscription keeps
                // its interval until stopAutoRefresh and startAutoRefresh are called again.
                HallManagerImpl.this.setRefreshIntervalSeconds(model.expire_time);
                EventBus.getDefault().post(new NameItem("GET_HALLRECENT_DATA"));
            } else {
                EventBus.getDefault().post(new NameItem("NEET_TO_CLOSE_ICON"));
            }
        }

        @Override
        public void onFail(int errCode, String message) {
            EventBus.getDefault().post(new NameItem("NEET_TO_CLOSE_ICON"));
        }
    };

    @Override
    public void loadFlows() {
        // With nothing stored, the area is "0" and the sex choice is 0.
        String choiceAreaZip = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
        int choiceSexZip = PreferenceStore.getInstance().getInt("CHOICE_SEX_ZIP", 0);
        if("0".equals(choiceAreaZip)) {
            choiceAreaZip = choiceSexZip > 0?choiceAreaZip:"0";
        }

        UserModel user = UserManager.getInstance().getUser();
        // Gender 3 is sent when there is no logged-in user.
        int gender = 3;
        if(user != null) {
            gender = user.gender;
        }

        // Location is sent both as one "longitude,latitude" string and as separate longitude and
        // latitude fields.
        String gps_info = GeoLocation.getInstance().longitude  + "," + GeoLocation.getInstance().latitude;
        String loc_info = GeoLocation.getInstance().country;
        int is_new_user = LoginStateGuard.isLoginStateValid()?1:0;
        String longitude = GeoLocation.getInstance().longitude;
        String latitude = GeoLocation.getInstance().latitude;
        // The request is subscribed here, so the result arrives later in responseCallback.
        // interest is always sent as 0.
        this.requestNearFlow(this.responseCallback, choiceAreaZip, gender, gps_info, loc_info, is_new_user, longitude, latitude, 0).subscribe();
    }

    @Override
    public ArrayList<NearFlowModel> getFlows() {
        return this.flowList;
    }


    @Override
    public void startAutoRefresh() {
        // A second start while a refresh is already scheduled keeps the first schedule.
        if(refreshSubscription == null) {
            // Example: an interval of 45 seconds gives 45000 ms, and zero or a negative value
            // falls back to 30000. The initial delay equals the period, so the first reload runs
            // one interval after the start, not immediately.
            int interval = this.getRefreshIntervalSeconds() > 0?this.getRefreshIntervalSeconds() * 1000:30000;
            refreshSubscription = RxExecutors.Computation.schedulePeriodically(new HallRefreshTask(), (long)interval, (long)interval, TimeUnit.MILLISECONDS);
        }

    }

    @Override
    public void stopAutoRefresh() {
        // Does nothing when no refresh is scheduled. Clearing the field lets a later start
        // schedule a new refresh.
        if(refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }

    }

    public int getRefreshIntervalSeconds() {
        return this.refreshIntervalSeconds;
    }

    public void setRefreshIntervalSeconds(int seconds) {
        this.refreshIntervalSeconds = seconds;
    }

    /**
     * Copies the arguments into a NearFlowParam, fixes nrv at 1.0, and returns the Observable
     * without subscribing. The ApiInfo annotation on NearFlowParam selects the endpoint through
     * urlKey.
     */
    private Observable<HttpResponse2<NearFlowResponseModel>> requestNearFlow(HttpCallback callback, String location, int gender, String gps_info, String loc_info, int is_new_user, String longitude, String latitude, int interest) {
        NearFlowParam param = new NearFlowParam();
        param.location = location;
        param.gender = gender;
        param.gps_info = gps_info;
        param.loc_info = loc_info;
        param.is_new_user = is_new_user;
        param.longitude = longitude;
        param.latitude = latitude;
        param.interest = interest;
        param.nrv = 1.0F;
        return HttpRequestHelper.request(param, new HttpResponse2(NearFlowResponseModel.class), callback, (byte) 0);
    }

    private class HallRefreshTask implements Runnable {
        @Override
        public void run() {
            // Called from the computation scheduler's thread, not from the thread that started the
            // refresh.
            HallManagerImpl.this.loadFlows();
        }
    }

    @NetworkBuilderAnnotations.ApiInfo(
            urlKey = "LIVE_NEAR_FLOW",
            enabled = true,
            builder = InkeDefaultURLBuilder.class
    )
    private static class NearFlowParam extends ParamEntity {
        String location;
        int gender;
        String gps_info;
        String loc_info;
        int is_new_user;
        String longitude;
        String latitude;
        int interest;
        float nrv;
    }
}
