/*
 * Drives the PK window controls. It holds a blue side view, a red side view, a control layout, and
 * a PkFollowModel whose first user is the blue side and whose second user is the red side. Each
 * follow or unfollow call sends a request through the model and drops responses that are null,
 * unsuccessful or without data. It then switches to the main thread and sets that side's relation
 * text to "following" or "null". Request subscriptions are collected so that release can cancel
 * them, together with the panels and the side views' own subscriptions.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.support.annotation.Px;
import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract;
import com.quavatro.cyvozo.business.room.roompk.model.PkFollowModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PkBasePresenter implements RoomPkWindowContract.PkWindowPresenter {

    protected RoomPkWindowContract.PkWindowListener blueView;
    protected RoomPkWindowContract.PkWindowListener redView;
    protected RoomPkWindowContract.PkUserDataSource model;

    /**
     * Holds every follow and unfollow request. release clears it, which cancels the pending
     * requests but still lets new ones be added afterwards.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected RoomPkWindowContract.PkWindowView controlLayout;


    /**
     * Each presenter creates its own follow model from the live model and the self flag.
     */
    public PkBasePresenter(LiveModel liveModel, boolean isSelf) {
        this.model = new PkFollowModel(liveModel, isSelf);
    }

    @Override
    public RoomPkWindowContract.PkUserDataSource getModel() {
        return model;
    }

    @Override
    public void onStart(PKStartEntity pkStartEntity) {

    }

    /**
     * A null layout is ignored and any earlier layout is kept. Otherwise the layout also receives
     * this presenter through setPresenter.
     */
    @Override
    public void bindControlLayout(RoomPkWindowControlLayout layout) {
        if (layout != null) {
            this.controlLayout = layout;
            this.controlLayout.setPresenter(this);
        }
    }

    public RoomPkWindowContract.PkWindowView getControlLayout() {
        return controlLayout;
    }

    @Override
    public void bindBlueView(RoomPkWindowContract.PkWindowListener view) {
        this.blueView = view;
    }

    @Override
    public void bindRedView(RoomPkWindowContract.PkWindowListener view) {
        this.redView = view;
    }

    /**
     * Sends the unfollow request for the first user and, on a valid response, resets the blue
     * side's relation to "null". If no first user is set, the request Observable is empty and
     * nothing happens. Errors go to the DefaultSubscriber.
     */
    @Override
    public void unfollowBlue() {
        Subscription subscription = model.fetchFirstRelation().filter(new Func1<HttpResponse2, Boolean>() {
            @Override
            public Boolean call(HttpResponse2 httpResponse2) {
                return isValid(httpResponse2);
            }

            public Boolean isValid(HttpResponse2<BaseModel> response) {
                return response != null && response.isSuccess() && response.getData() != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2>() {
            @Override
            public void call(HttpResponse2 httpResponse2) {
                handleResponse(httpResponse2);
            }

            public void handleResponse(HttpResponse2<BaseModel> response) {
                if (blueView != null) {
                    blueView.setRelation("null");
                }
            }
        }).subscribe(new DefaultSubscriber("unFollowBlue"));
        subscriptions.add(subscription);
    }

    /**
     * Same as unfollowBlue, but for the second user and the red side.
     */
    @Override
    public void unfollowRed() {
        Subscription subscription = model.fetchSecondRelation().filter(new Func1<HttpResponse2, Boolean>() {
            @Override
            public Boolean call(HttpResponse2 httpResponse2) {
                return isValid(httpResponse2);
            }

            public Boolean isValid(HttpResponse2<BaseModel> response) {
                return response != null && response.isSuccess() && response.getData() != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2>() {
            @Override
            public void call(HttpResponse2 httpResponse2) {
                handleResponse(httpResponse2);
            }

            public void handleResponse(HttpResponse2<BaseModel> response) {
                if (redView != null) {
                    redView.setRelation("null");
                }
            }
        }).subscribe(new DefaultSubscriber("unFollowRed"));
        subscriptions.add(subscription);
    }

    /**
     * Sends the follow request for the first user; a valid response sets the blue side's relation
     * to "following".
     */
    @Override
    public void followBlue() {
        Subscription subscription = model.fetchFirstFollow().filter(new Func1<HttpResponse2, Boolean>() {
            @Override
            public Boolean call(HttpResponse2 httpResponse2) {
                return isValid(httpResponse2);
            }

            public Boolean isValid(HttpResponse2<BaseModel> response) {
                return response != null && response.isSuccess() && response.getData() != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2>() {
            @Override
            public void call(HttpResponse2 httpResponse2) {
                handleResponse(httpResponse2);
            }

            public void handleResponse(HttpResponse2<BaseModel> response) {
                if (blueView != null) {
                    blueView.setRelation("following");
                }
            }
        }).subscribe(new DefaultSubscriber("followBlue"));
        subscriptions.add(subscription);
    }


    /**
     * Same as followBlue, but for the second user and the red side.
     */
    @Override
    public void followRed() {
        Subscription subscription = model.fetchSecondFollow().filter(new Func1<HttpResponse2, Boolean>() {
            @Override
            public Boolean call(HttpResponse2 httpResponse2) {
                return isValid(httpResponse2);
            }

            public Boolean isValid(HttpResponse2<BaseModel> response) {
                return response != null && response.isSuccess() && response.getData() != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2>() {
            @Override
            public void call(HttpResponse2 httpResponse2) {
                handleResponse(httpResponse2);
            }

            public void handleResponse(HttpResponse2<BaseModel> response) {
                if (redView != null) {
                    redView.setRelation("following");
                }
            }
        }).subscribe(new DefaultSubscriber("followRed"));
        subscriptions.add(subscription);
    }

    /**
     * Scrolls the control layout's content to pixel offsets x and y. The cast requires the bound
     * layout to be an Android View.
     */
    @Override
    public void scrollControl(@Px int x, @Px int y) {
        if (controlLayout != null) {
            ((View)controlLayout).scrollTo(x, y);
        }
    }

    /**
     * Clears the panels, cancels this presenter's requests and asks both side views to drop their
     * own subscriptions. Each step is skipped when its target is not bound.
     */
    @Override
    public void release() {
        if (controlLayout != null) {
            controlLayout.clearPanels();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (blueView != null) {
            blueView.clearSubscriptions();
        }
        if (redView != null) {
            redView.clearSubscriptions();
        }
    }
}
