/*
 * Presenter for a user's home page. It delegates data and relation operations to UserHomeModelImpl
 * and forwards results to a weakly held UserHomeCallback. The Rx loads of user info, blacklist
 * state and blacklist removal are subscribed with a labelled DefaultSubscriber and collected in
 * one CompositeSubscription. destroy() cancels them together. Follow, unfollow, relation refresh
 * and the LaHei flags go straight to the model. showUserInfo and showRelationText do nothing once
 * the view is gone.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.IUserHomeModel;
import com.quavatro.cyvozo.business.user.account.model.UserHomeModelImpl;
import com.quavatro.cyvozo.business.user.account.ui.view.UserHomeCallback;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.base.BasePresenter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UserHomePresenter extends BasePresenter {

    private WeakReference<UserHomeCallback> viewRef;

    private IUserHomeModel model;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UserHomePresenter(UserModel userModel, UserHomeCallback view) {
        // The model is built before viewRef is set; any callback during its construction finds
        // getView() returning null and is skipped.
        model = new UserHomeModelImpl(userModel, this);
        viewRef = new WeakReference<>(view);
    }

    public void showUserInfo(UserModel userModel) {
        if (getView() != null) {
            getView().setData(userModel);
        }
    }

    public void loadUserInfo() {
        // The subscription is kept so destroy() can cancel it; the label string identifies this
        // call to DefaultSubscriber.
        Subscription subscription = model.getUserInfo().subscribe(new DefaultSubscriber("UserHomePresenter getUserInfo()"));
        subscriptions.add(subscription);
    }

    public int getUserId() {
        return model.getUserId();
    }

    public boolean isMySelf() {
        return model.isMySelf();
    }

    public void popOutBlackList() {
        Subscription sub = model.popOutBlackList().subscribe(new
                DefaultSubscriber("UserHomePresenter popOutBlackList()"));
        subscriptions.add(sub);
    }

    public void unfollowUser(UserModel userModel) {
        model.unfollowUser(userModel);
    }

    public void followUser(UserModel userModel) {
        model.followUser(userModel);
    }

    public void refreshRelation() {
        // Unlike loadUserInfo, this call is not tracked in subscriptions, so destroy() does not
        // cancel it.
        model.getUserRelationWithoutCache();
    }

    public void showRelationText(boolean isRelation) {
        if (getView() != null) {
            getView().setUserHomeTextByRelation(isRelation);
        }
    }

    public boolean isHasLaHei() {
        return model.isHasLaHei();
    }

    public void setHasLaHei(boolean hasLaHei) {
        model.setHasLaHei(hasLaHei);
    }

    public boolean isBeLaHeied() {
        return model.isBeLaHeied();
    }

    public void setBeLaHeied(boolean beLaHeied) {
        model.setBeLaHeied(beLaHeied);
    }

    public void clearRelationCache() {
        model.clearUserRelationCache();
    }

    public UserModel getUserModel() {
        return model.getUserModel();
    }

    public void loadBlackList() {
        Subscription sub = model.getStateBlackList().subscribe(new DefaultSubscriber("UserHomePresenter getStateBlackList()"));
        subscriptions.add(sub);
    }

    private UserHomeCallback getView() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }

        return viewRef.get();
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        if (subscriptions != null) {
            // A CompositeSubscription in RxJava 1 unsubscribes anything added later at once, so
            // loads started after destroy() are cancelled immediately.
            subscriptions.unsubscribe();
        }
    }
}
