/*
 * Builds the gift wall's four sub-views (top, slider, bottom, continue-send), gives each a
 * generated view id and keeps the latest of each kind. It fans the show, hide, stop and destroy
 * callbacks out to whichever of those views exist. The context is held weakly, so once it is gone
 * every create method returns null and builds nothing. A second create call of the same kind
 * replaces the held view, so later lifecycle calls reach only the newest one.
 */
package com.cyvozo.gift.giftwall.factory;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.ViewGroup;

import com.cyvozo.gift.base.ViewIdGenerator;
import com.cyvozo.gift.giftwall.bottom.BottomView;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.slider.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.top.TopView;

import java.lang.ref.WeakReference;

/**
 * 礼物墙子模块工厂
 */

public class GiftWallSubmoduleFactory extends ViewIdGenerator implements GiftWallLifecycle {

    private GiftWallSliderContainer sliderContainer;
    private TopView topView;
    private BottomView bottomView;
    private ContinueSendView continueSendView;
    /**
     * A weak reference does not keep the context from being collected, which is why each create
     * method checks it first.
     */
    private WeakReference<Context> contextRef;

    public GiftWallSubmoduleFactory(Context ctx) {
        this.contextRef = new WeakReference<>(ctx);
    }

    public ViewGroup createTopView(String nickname, @ColorRes int bgRes) {
        if (contextRef.get() == null) {
            return null;
        }
        topView = new TopView(contextRef.get(), nickname, bgRes);
        topView.setId(generateId());
        return topView;
    }

    public ViewGroup createSliderView(GiftWallSliderContainer.Builder builder) {
        if (contextRef.get() == null) {
            return null;
        }
        // The slider is built with the builder's own context; the factory's context only decides
        // whether building happens at all.
        sliderContainer = builder.build();
        sliderContainer.setId(generateId());
        return sliderContainer;
    }

    /**
     * Returns -1 until createSliderView has succeeded.
     */
    public int getSliderViewId() {
        return sliderContainer == null ? -1 : sliderContainer.getId();
    }

    public ViewGroup createBottomView(String userId, @ColorRes int bgRes) {
        if (contextRef.get() == null) {
            return null;
        }
        bottomView = new BottomView(contextRef.get(), userId, bgRes);
        bottomView.setId(generateId());
        return bottomView;
    }

    /**
     * Returns -1 until createBottomView has succeeded.
     */
    public int getBottomViewId() {
        return bottomView == null ? -1 : bottomView.getId();
    }

    public ViewGroup createContinueSendView() {
        if (contextRef.get() == null) {
            return null;
        }
        continueSendView = new ContinueSendView(contextRef.get());
        continueSendView.setId(generateId());
        return continueSendView;
    }

    public ViewGroup getTopView() {
        return topView;
    }

    public ViewGroup getSliderView() {
        return sliderContainer;
    }

    public ViewGroup getBottomView() {
        return bottomView;
    }

    public ViewGroup getContinueSendView() {
        return continueSendView;
    }

    /**
     * Top and slider get onShow while bottom and continue-send get onResume; views not yet created
     * are skipped.
     */
    @Override
    public void onShow() {
        if (topView != null) {
            topView.onShow();
        }
        if (bottomView != null) {
            bottomView.onResume();
        }
        if (continueSendView != null) {
            continueSendView.onResume();
        }
        if (sliderContainer != null) {
            sliderContainer.onShow();
        }
    }

    @Override
    public void onHide() {
        if (topView != null) {
            topView.onHide();
        }
        if (bottomView != null) {
            bottomView.onPause();
        }
        if (continueSendView != null) {
            continueSendView.onPause();
        }
        if (sliderContainer != null) {
            sliderContainer.onHide();
        }
    }

    /**
     * Each view gets its own teardown method, but the fields are not cleared, so the getters still
     * return the views afterwards.
     */
    @Override
    public void onDestroy() {
        if (topView != null) {
            topView.onDestroyView();
        }
        if (bottomView != null) {
            bottomView.onDestroy();
        }
        if (continueSendView != null) {
            continueSendView.onDetach();
        }
        if (sliderContainer != null) {
            sliderContainer.onDestroyView();
        }
    }

    /**
     * Top and slider are recycled, while bottom and continue-send are only paused, the same as in
     * onHide.
     */
    @Override
    public void onStop() {
        if (topView != null) {
            topView.onRecycle();
        }
        if (bottomView != null) {
            bottomView.onPause();
        }
        if (continueSendView != null) {
            continueSendView.onPause();
        }
        if (sliderContainer != null) {
            sliderContainer.onRecycle();
        }
    }
}
