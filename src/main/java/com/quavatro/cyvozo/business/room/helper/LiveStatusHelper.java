/*
 * Decides whether a user's live is already running and reports the answer through
 * LiveStatusCallback. A requestTag of zero or less reports onCurrentLive at once. A positive tag
 * asks LiveNetManager for the currently published live. The reply leads to onCurrentLive with the
 * server's live id when that live is isHqRoom() or has status 1, to onLiveStarted with the
 * caller's id otherwise, and to onLiveFailed if the request fails.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.entity.live.LiveNowPublishModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveNowPublishResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * Desc 直播状态帮助类
 */

public class LiveStatusHelper {

    public interface LiveStatusCallback {
        void onCurrentLive(String liveId);

        void onLiveStarted(String liveId, int requestTag);

        void onLiveFailed(String liveId, int requestTag);
    }


    /**
     * 检查用户当前是否有直播，并通过回调通知结果
     */
    public static void handleUserCurrentLive(LiveStatusCallback callback, final String liveId, final int requestTag) {
        // A null callback or empty liveId returns silently, so no callback fires at all.
        if (callback == null || TextUtils.isEmpty(liveId)) {
            return;
        }
        if (requestTag <= 0) {
            callback.onCurrentLive(liveId);
        } else {
            requestLiveNow(callback, liveId, requestTag);
        }
    }

    private static void requestLiveNow(final LiveStatusCallback callback, final String liveId, final int requestTag) {
        LiveNetManager.getLiveNowPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The cast expects the request to deliver an HttpResponse2 carrying
                // LiveNowPublishResultModel; any other runtime type throws ClassCastException
                // here.
                this.handleLiveResponse((HttpResponse2<LiveNowPublishResultModel>) response);
            }

            public void handleLiveResponse(HttpResponse2<LiveNowPublishResultModel> response) {
                LiveNowPublishResultModel data = response.getData();

                // A null data, a nonzero dm_error, a missing live or an empty id all fall through
                // to onLiveStarted with the caller's liveId.
                if (data != null && data.dm_error == 0) {
                    LiveNowPublishModel live = data.live;
                    if (live != null && !TextUtils.isEmpty(live.id)) {
                        String roomId = live.id;
                        // The id reported here is the server's live id, which need not equal the
                        // liveId passed in.
                        if (live.isHqRoom() || live.status == 1) {
                            callback.onCurrentLive(roomId);
                            return;
                        }
                    }
                }

                notifyCallback(callback, liveId, requestTag);
            }

            @Override
            public void onFail(int code, String msg) {
                // The callback needs no null check here, because handleUserCurrentLive returned
                // early for a null one.
                callback.onLiveFailed(liveId, requestTag);
            }
        }, requestTag).subscribe(new DefaultSubscriber("LiveStatusHelper handleUserCurrentLive()"));
    }

    private static void notifyCallback(final LiveStatusCallback callback, final String liveId, final int requestTag) {
        if (callback != null) {
            callback.onLiveStarted(liveId, requestTag);
        }
    }
}
