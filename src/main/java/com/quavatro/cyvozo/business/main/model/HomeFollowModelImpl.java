/*
 * Loads the follow-page live lists through LiveNetManager and builds H5 dialog settings for
 * operation popups. Each loader wraps an HttpCallback that turns the HttpResponse2 into a single
 * ResultCallback result. It then subscribes to the returned Observable with a DefaultSubscriber.
 * The caller's callback is the only channel for results, and nothing is cached between calls.
 */
package com.quavatro.cyvozo.business.main.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.room.entity.live.HomePageResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.mechanism.http.ResultCallback;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpErrorMapper;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class HomeFollowModelImpl implements HomePageDataSource {
    @Override
    public void requestLive(Integer[] id, final ResultCallback<HomePageResultModel> callback) {
        // onStart fires before the network call. Each callback path below ends in onResult.
        callback.onStart();
        // The id array is forwarded unchanged to LiveNetManager as the only request argument
        // besides the callback.
        LiveNetManager.getFollowPageRecommendLives(new HttpCallback<HttpResponse2<HomePageResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<HomePageResultModel> response) {
                // A null data body and a failed request both report -1 with no model. Otherwise
                // the server's dm_error is mapped through HttpErrorMapper.
                HomePageResultModel followLiveResultModel = response.getData();
                if(followLiveResultModel == null) {
                    callback.onResult(null, -1);
                } else {
                    callback.onResult(followLiveResultModel, HttpErrorMapper.map(followLiveResultModel.dm_error));
                }

            }

            @Override
            public void onFail(int errCode, String message) {
                callback.onResult(null, -1);
            }
        }, id).subscribe(new DefaultSubscriber("HomeFollowModelImpl requestLive()"));
    }

    @Override
    public void requestLiveFiltered(boolean filter, Integer[] id, final ResultCallback<HomePageResultModel> callback) {
        callback.onStart();
        // Differs from requestLive only in the LiveNetManager call, which also gets the filter
        // flag after the ids; the result handling is the same.
        LiveNetManager.getHomePageFollow(new HttpCallback<HttpResponse2<HomePageResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<HomePageResultModel> response) {
                HomePageResultModel followLiveResultModel = response.getData();
                if(followLiveResultModel == null) {
                    callback.onResult(null, -1);
                } else {
                    callback.onResult(followLiveResultModel, HttpErrorMapper.map(followLiveResultModel.dm_error));
                }

            }

            @Override
            public void onFail(int errCode, String message) {
                callback.onResult(null, -1);
            }
        }, id, filter).subscribe(new DefaultSubscriber("HomeFollowModelImpl requestLive()"));
    }

    @Override
    public InKeH5DialogParams buildDialogParams(OperationDetailModel modelData) {
        InKeH5DialogParams params=new InKeH5DialogParams();
        // Both modelData and its content are dereferenced without checks, so both must be
        // non-null.
        params.setUrl(modelData.getContent().getLink());
        params.setCanceledOnTouchOutside(true);
        // TextUtils.equals accepts null, so a missing show_mode falls through to the boxed layout
        // in the else branch.
        if (TextUtils.equals("full", modelData.getShow_mode())) {
            // Full mode passes 0 for both sizes, shows the full close button and turns off rounded
            // corners.
            params.setHeight(0);
            params.setWidth(0);
            params.setShowFullCloseBtn(true);
            params.setAllCorner(false);
        }else{
            // Every mode other than "full" gets a 280 by 360 dp box, converted to pixels with the
            // application context, with rounded corners and no full close button.
            params.setHeight(DensityUtils.dip2px(ResourceUtils.getContext(),360.0F));
            params.setWidth(DensityUtils.dip2px(ResourceUtils.getContext(),280.0F));
            params.setShowFullCloseBtn(false);
            params.setAllCorner(true);
        }
        // Centered in both modes, and tapping outside cancels the dialog in both.
        params.setGravity(Gravity.CENTER);
        return params;
    }
}
