package com.quavatro.cyvozo.mechanism;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.business.main.entity.NearFlowModel;
import com.quavatro.cyvozo.business.main.entity.NearFlowResponseModel;
import com.quavatro.cyvozo.business.main.viewdata.NameItem;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveSlipNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Loads and keeps the nearby flow list. Each answer replaces the list and posts NameItem("GET_HALLRECENT_DATA")
 * on the EventBus, so the nearby page reads it. While the page is resumed the list is loaded again when the
 * answer's expire_time (seconds) runs out; a list that ran out while paused is loaded again on resume.
 */
public class NearFlowManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ArrayList<NearFlowModel> nearFlowList;
    private boolean resumed;
    private boolean expired;

    private final Runnable expireTask = new Runnable() {
        @Override
        public void run() {
            expired = true;
            if (resumed) {
                requestData();
            }
        }
    };

    private NearFlowManager() {
    }

    private static class Holder {
        private static final NearFlowManager INSTANCE = new NearFlowManager();
    }

    public static NearFlowManager getInstance() {
        return Holder.INSTANCE;
    }

    public void onResume() {
        resumed = true;
        if (expired) {
            requestData();
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void requestData() {
        expired = false;
        handler.removeCallbacks(expireTask);
        LiveSlipNetManager.requestNearFlow(new HttpCallback<HttpResponse2<NearFlowResponseModel>>() {
            @Override
            public void onSuccess(HttpResponse2<NearFlowResponseModel> response) {
                NearFlowResponseModel model = response == null ? null : response.getData();
                if (model == null || model.dm_error != 0) {
                    onFail(model == null ? -1 : model.dm_error, null);
                    return;
                }
                nearFlowList = model.flow;
                if (model.expire_time > 0) {
                    handler.postDelayed(expireTask, model.expire_time * 1000L);
                }
                EventBus.getDefault().post(new NameItem("GET_HALLRECENT_DATA"));
            }

            @Override
            public void onFail(int code, String message) {
                // The page still leaves its loading state and shows what it holds.
                EventBus.getDefault().post(new NameItem("GET_HALLRECENT_DATA"));
            }
        }).subscribe(new DefaultSubscriber<HttpResponse2<NearFlowResponseModel>>("NearFlowManager requestData()"));
    }

    /** The latest nearby flows, or null before the first answer. */
    public ArrayList<NearFlowModel> getNearFlowList() {
        return nearFlowList;
    }
}
