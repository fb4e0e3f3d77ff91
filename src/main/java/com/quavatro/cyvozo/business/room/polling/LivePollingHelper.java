/*
 * Fetches live info for one live id and retries on the supplied Handler, one second apart, until a
 * response holds a live with a creator. start() sends the first request. HandlerCallback either
 * hands a complete LiveResultModel to the listener or posts PollTask, and PollTask requests again
 * until its counter reaches 3. The single pollTask and callback instances are shared across calls,
 * so a new start() resets the counter and changes the liveId used by any retry still queued.
 */
package com.quavatro.cyvozo.business.room.polling;

import android.os.Handler;

import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.callback.ResultCallback;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class LivePollingHelper {

    private Handler handler;
    private Runnable pollTask = new PollTask();
    private String liveId;
    private HttpCallback<HttpResponse2<LiveResultModel>> callback = new HandlerCallback();
    private ResultCallback<LiveResultModel> listener;

    public LivePollingHelper(ResultCallback<LiveResultModel> listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void start(Object... what) {
        // what[0] must be a String live id; an empty array throws, and no later element is read.
        liveId = (String) what[0];
        ((PollTask) pollTask).retryCount = 0;
        LiveNetManager.getLiveInfo(callback, liveId).subscribe();
    }

    // 重新请求直播信息，最多重试 3 次
    private class PollTask implements Runnable {

        /**
         * Kept in the single pollTask and reset by each start() call on this helper.
         */
        private int retryCount = 0;

        @Override
        public void run() {
            // Allows three retries after the first request. Each run at counts 0, 1 and 2 sends a
            // request, and the run at count 3 stops. When every request fails, that makes four
            // requests in total.
            if (retryCount >= 3) {
                // Clears any queued copy before giving up; the listener is not told about the
                // failure.
                handler.removeCallbacks(pollTask);
                return;
            } else {
                retryCount++;
            }
            LiveNetManager.getLiveInfo(callback, liveId).subscribe();
        }
    }

    private class HandlerCallback implements HttpCallback<HttpResponse2<LiveResultModel>> {

        @Override
        public void onSuccess(HttpResponse2<LiveResultModel> response2) {
            handleResult(response2);
        }

        public void handleResult(HttpResponse2<LiveResultModel> response2) {
            // A null payload, a null live or a live without a creator all count as not ready, and
            // each one schedules another try.
            LiveResultModel model = response2.getData();
            if (model == null) {
                handler.postDelayed(pollTask, 1000);
                return;
            } else if (model.live == null || model.live.creator == null) {
                handler.postDelayed(pollTask, 1000);
                return;
            }

            // Cancels any pending retry so that a success is not followed by an extra request.
            if (handler != null) {
                handler.removeCallbacks(pollTask);
            }

            if (listener != null) {
                listener.onResult(model);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // HTTP failures take the same one-second retry path as an incomplete response, so they
            // use up the same retry count.
            if (handler != null) {
                handler.postDelayed(pollTask, 1000);
            }
        }
    }

}
