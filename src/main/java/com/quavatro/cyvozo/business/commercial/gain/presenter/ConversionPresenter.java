/*
 * Connects a ConversionListCallback view to a ConversionModelImpl. Loading the point list and
 * converting a prop both go through HttpCallbacks that tell the view when a request starts, fails
 * (error code -1) or returns a result. A single ScheduledTimer, tracked in the timer field, runs a
 * CountdownTask. The task posts to the main-thread handler and calls convertToGold with its stored
 * value, and the results come back through pointCallback. exchange sends positive point amounts to
 * convertToProp, and propCallback reports the outcome. A running timer has to be stopped before a
 * new starting value can take effect, which is what restartTimer does.
 */
package com.quavatro.cyvozo.business.commercial.gain.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.model.ConversionModel;
import com.quavatro.cyvozo.business.commercial.gain.model.ConversionModelImpl;
import com.quavatro.cyvozo.business.commercial.gain.ui.view.ConversionListCallback;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public class ConversionPresenter {
    private static final String TAG = ConversionPresenter.class.getSimpleName();
    private ConversionListCallback view;
    /**
     * Tied to the main looper, so the work CountdownTask posts runs on the main thread whatever
     * thread the timer uses.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ScheduledTimer timer;
    private ConversionModel model = new ConversionModelImpl();

    public ConversionPresenter(ConversionListCallback view){
        this.view = view;
    }


    public void loadConversionPoints(){
        model.getPointList(new HttpCallback<ConversionPointListModel>() {
            @Override
            public void onResult(ConversionPointListModel conversionPointListModel, int error) {
                // Only -1 counts as failure. Any other code, including other non-zero values,
                // passes the model to showConversionList.
                if (error == -1){
                    view.getConversionListFail();
                }else{
                    view.showConversionList(conversionPointListModel);
                }
            }

            @Override
            public void onStart() {
                view.getConversionListStart();
            }
        });
    }

    public void loadConversionProp(int propId, int propType, long propPoint, String rate){
        model.convertProp(propId, propType, propPoint, rate, new HttpCallback<BaseModel>() {
            @Override
            public void onStart() {
                view.getConversionPropStart();
            }

            @Override
            public void onResult(BaseModel baseModel, int error) {
                if(error == -1){
                    view.getConversionPropFail();
                }else{
                    view.showPropResult(baseModel);
                }
            }
        });
    }

    /**
     * Does nothing while a timer exists, so a second call cannot change the starting value. Use
     * restartTimer for that.
     */
    public void startTimer(long initPoint){
        if(timer != null){
            return;
        }
        timer = new ScheduledTimer();
        timer.schedule(new CountdownTask(initPoint), 250L);
    }

    public void stopTimer(){
        if(timer != null){
            timer.cancel();
            // Clearing the field after cancel lets a later startTimer create a fresh timer.
            timer = null;
        }
    }

    public void restartTimer(long currentPoint){
        // Stopping first is needed because startTimer returns early while the old timer is still
        // set.
        stopTimer();
        startTimer(currentPoint);
    }

    private class CountdownTask extends TimedTask {
        /**
         * Set only in the constructor, so every run of this task passes the same value to
         * convertToGold.
         */
        private long duration;
        public CountdownTask(long initTime){
            duration = initTime;
        }
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    model.convertToGold(duration, pointCallback);
                }
            });
        }
    }


    public void exchange(long point){
        // Zero and negative amounts are dropped without telling the view.
        if(point <= 0){
            return;
        }
        model.convertToProp(point, propCallback);
    }


    /**
     * Gets convertToGold results from CountdownTask. The amount goes to showDiamondCount and error
     * text to showExchangeMessage.
     */
    ConversionModelImpl.GoldConversionCallback pointCallback = new ConversionModelImpl.GoldConversionCallback() {

        @Override
        public void onGoldReceived(int duration) {
            view.showDiamondCount(duration);
        }

        @Override
        public void onError(String msg) {
            view.showExchangeMessage(msg);
        }

    };


    /**
     * Gets the outcome of convertToProp calls started by exchange and maps success or failure to
     * the view.
     */
    ConversionModelImpl.ConversionCallback propCallback = new ConversionModelImpl.ConversionCallback() {

        @Override
        public void onSuccess() {
            view.onExchangeSuccess();
        }

        @Override
        public void onError(String msg) {
            view.showExchangeFailed(msg);
        }

    };

}
