/*
 * Runs the PK progress bar for a room. It builds the progress view when a PK starts, feeds it
 * income changes from reward pushes, and forwards countdown, result, progress and ranking events
 * to it. A PkMatchModel holds the two sides and their incomes, and the view is refreshed from that
 * model after every change. Bet documents are fetched over the network and shown on the view;
 * failed responses show their error message as a toast.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.RoomPkContract;
import com.quavatro.cyvozo.business.room.roompk.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.roompk.model.PkMatchModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetDocEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PkMainPresenter implements RoomPkContract.PkPageView {

    private RoomPkContract.PkStateProvider model;
    private RoomPkContract.PkDisplayView view;

    private RoomUserPkManager callback;
    private boolean isCountingDown = false;
    /**
     * Holds the bet document request. release unsubscribes it permanently, so any request added
     * afterwards is cancelled at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private LiveModel liveModel;

    public PkMainPresenter(LiveModel liveModel, boolean isSelf) {
        this.model = new PkMatchModel(liveModel, isSelf);
        this.liveModel = liveModel;
    }


    @Override
    public void setCallback(RoomUserPkManager callback) {
        this.callback = callback;
    }

    @Override
    public RoomPkContract.PkStateProvider getModel() {
        return model;
    }

    /**
     * The model applies the rewards first, so the view receives the new totals, increases and
     * ratio in a single update.
     */
    @Override
    public void applyRewards(List<PKReward> rewards) {
        model.applyRewards(rewards);
        if (view != null) {
            view.updateUsers(model.getFirst(), model.getSecond(), model.getIncomeRatio());
        }
    }

    /**
     * Clears the counting-down flag for the new PK. A null start entity leaves the layout
     * untouched.
     */
    @Override
    public void showStart(FrameLayout layout, PKStartEntity pkStartEntity) {
        setCountingDown(false);
        if (pkStartEntity != null) {
            createProgressView(layout, pkStartEntity);
        }
    }

    /**
     * Replaces whatever the container held with a fresh progress view, so only one is shown. The
     * users must be set in the model before setView, because setView initialises the view from the
     * model's pair and ratio. The start data and start call come last. Neither layout nor
     * pkStartEntity may be null.
     */
    @NonNull
    @Override
    public RoomPkProgressView createProgressView(FrameLayout layout, PKStartEntity pkStartEntity) {
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        RoomPkProgressView progressView = new RoomPkProgressView(layout.getContext());
        progressView.setCountDownTime(pkStartEntity.countdown);
        layout.addView(progressView);
        model.setUsers(pkStartEntity.home, pkStartEntity.away);
        setView(progressView);
        progressView.setStartData(pkStartEntity);
        progressView.start();

        return progressView;
    }

    /**
     * Links the view back to this presenter and to the live model, then fills it with the current
     * users and income ratio. Passing null only clears the reference.
     */
    public void setView(RoomPkContract.PkDisplayView view) {
        this.view = view;
        if (this.view != null) {
            this.view.setPresenter(this);
            this.view.setLiveModel(liveModel);
            view.initUsers(model.getFirst(), model.getSecond(), model.getIncomeRatio());
        }
    }

    /**
     * Releases and drops the view, so the null checks make later events do nothing.
     */
    @Override
    public void release() {
        if (view != null) {
            view.release();
        }
        view = null;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

    }

    @Override
    public void showResultCountdown(PKResultCountdownEntity resultCountdownEntity) {
        setCountingDown(true);
        if (view != null) {
            view.showResultCountdown(resultCountdownEntity);
        }
    }

    @Override
    public void showResult(PKResultEntity pkResultEntity) {
        if (view != null) {
            view.showResult(pkResultEntity);
        }
    }

    @Override
    public void updateProgress(int blueRank, int redRank, int blueProgress, int redProgress) {
        if (view != null) {
            view.updateProgress(blueRank, redRank, blueProgress, redProgress);
        }
    }

    public void setCountingDown(boolean countingDown) {
        this.isCountingDown = countingDown;
    }

    @Override
    public void showRanking(PKRankingListModel rankingListModel) {
        if (view != null) {
            view.showRanking(rankingListModel);
        }
    }

    /**
     * Requests the bet document for the room creator and the signed-in user. observeOn comes
     * before the filter so that the error toast in responseFilter is shown on the main thread.
     */
    @Override
    public void fetchBetDoc() {
        Subscription subscription = model.loadBetDoc()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(responseFilter)
                .doOnNext(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 httpResponse2) {
                        handleBetDoc(httpResponse2);
                    }

                    public void handleBetDoc(HttpResponse2<PKBetDocEntity> response) {
                        view.showBetDoc(response.getData());
                    }
                }).subscribe(new DefaultSubscriber("getPKBetDoc"));

        subscriptions.add(subscription);
    }


    @Override
    public void setDocText(String docText) {
        model.setText(docText);
    }

    @Override
    public String getDocText() {
        return model.getText();
    }

    /**
     * Passes only non-null responses that succeeded and carry data. A non-null response that fails
     * either check shows its error message as a toast; a null response is dropped silently.
     */
    private Func1<HttpResponse2, Boolean> responseFilter = new Func1<HttpResponse2, Boolean>() {
        @Override
        public Boolean call(HttpResponse2 httpResponse2) {
            return isValid(httpResponse2);
        }

        public Boolean isValid(HttpResponse2 httpResponse2) {
            if (httpResponse2 != null) {
                if (httpResponse2.getData() != null && httpResponse2.isSuccess()) {
                    return true;
                }
                ToastHelper.show(httpResponse2.getErrorMessage());
            }
            return false;
        }
    };

}
