/*
 * Builds the gift overlay containers for one room and the presenters that drive them, then
 * forwards the host's lifecycle callbacks to those presenters. Only a weak reference to the
 * Context is held, so each view-creating call returns null once that Context is gone.
 * createFullScreenView builds its presenter together with the view. The continuous-count queue is
 * built separately from its container, and each created view gets an id from generateId so the
 * host can lay it out.
 */
package com.cyvozo.gift.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.base.ViewIdGenerator;
import com.cyvozo.gift.continuegift.ContinueGiftQueue;
import com.cyvozo.gift.continuegift.ContinueGiftViewContainer;
import com.cyvozo.gift.fullscreen.FullScreenGiftContainer;
import com.cyvozo.gift.fullscreen.GiftPlayPresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.lang.ref.WeakReference;

/**
 * 礼物容器 通用
 */
public class GiftContainerPresenter extends ViewIdGenerator implements ContainerLifecycle {

    /**
     * Weak so this presenter does not keep the Context alive; the create methods check get()
     * before building a view.
     */
    private WeakReference<Context> contextRef;
    /**
     * 飘屏礼物
     */
    private GiftPlayPresenter fullScreenPresenter;

    /**
     * 计数礼物动画
     */
    private ContinueGiftQueue continuePresenter;
    /**
     * 全屏礼物 容器
     */
    private FullScreenGiftContainer fullScreenView;
    /**
     * 连续礼物 容器
     */
    private ContinueGiftViewContainer continueView;

    private String roomId;
    private UserModel user;
    private String guestId;

    public GiftContainerPresenter(Context context, String roomId, UserModel user, String guestId) {
        this.roomId = roomId;
        this.user = user;
        this.guestId = guestId;
        this.contextRef = new WeakReference<>(context);
    }


    /**
     * 创建连续礼物动画容器
     */
    public ViewGroup createContinueView() {
        if (contextRef.get() == null) return null;
        continueView = new ContinueGiftViewContainer(contextRef.get(), roomId, false);
        continueView.setId(generateId());
        return continueView;
    }

    public ContinueGiftQueue createContinuePresenter() {
        // Takes whatever continueView and user hold at this moment, so calling this before
        // createContinueView hands the queue a null container.
        continuePresenter = new ContinueGiftQueue(roomId, continueView, user, guestId);
        return continuePresenter;
    }

    public int continueViewId() {
        // Stays View.NO_ID until createContinueView has succeeded, which lets callers detect a
        // missing container.
        return null == continueView ? View.NO_ID : continueView.getId();
    }

    public void setUser(UserModel user) {
        // Only later create calls and isSelfUser see the new user; presenters built earlier were
        // given the previous one.
        this.user = user;
    }


    public ViewGroup createFullScreenView() {
        if (contextRef.get() == null) return null;
        fullScreenPresenter = new GiftPlayPresenter(user);

        fullScreenView = new FullScreenGiftContainer(contextRef.get());
        fullScreenView.setPresenter(fullScreenPresenter);
        fullScreenView.setId(generateId());
        return fullScreenView;
    }

    public GiftPlayPresenter fullScreenPresenter() {
        return fullScreenPresenter;
    }


    public void attachContinueView(int dataId, ViewGroup attachView) {
        if (continuePresenter != null) {
            // Does nothing until createContinuePresenter has run. Then it adds a fresh container
            // on the multi-loop channel, flagged for the local user, and opens a sender queue
            // keyed by dataId that removeSender later closes.
            attachView.addView(new ContinueGiftViewContainer(contextRef.get(), ContinueGiftQueue.MULTI_LOOP_CHANNEL, isSelfUser()));
            continuePresenter.createSenderQueue(dataId);
        }
    }

    public void removeSender(int dataId) {
        if (continuePresenter != null) {
            continuePresenter.removeSenderQueue(dataId);
        }
    }

    /**
     * Each lifecycle callback forwards only to presenters that already exist, so a call made
     * before the create methods does nothing.
     */
    @Override
    public void onShow() {
        if (continuePresenter != null) {
            continuePresenter.onResume();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onCreate();
        }
    }

    @Override
    public void onHide() {
        if (continuePresenter != null) {
            continuePresenter.onPause();
        }
        if (fullScreenPresenter != null) {
            fullScreenPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {

        if (continuePresenter != null) {
            continuePresenter.onDestroy();
        }

        if (fullScreenPresenter != null) {
            fullScreenPresenter.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (continuePresenter != null) {
            continuePresenter.onStop();
        }

        if (fullScreenPresenter != null) {
            fullScreenPresenter.onPause();
        }
    }

    private boolean isSelfUser() {
        // True only when a user is set and its id equals the uid held by UserManager; a null user
        // counts as someone else.
        return user != null && user.id == UserManager.getInstance().getUid();
    }
}
