/*
 * Builds the room effect layers (entry effects, barrage and like hearts) plus the heart queue, and
 * forwards lifecycle calls to them. Each view needs the weakly held Context, returns null once it
 * is gone and gets a generated id. Effects and barrages reach their view only after the matching
 * create call; earlier calls are dropped. onStop and onDestroy both empty the barrage, tear down
 * the heart queue and view, stop the entry effects and clear the LikeResManager cache.
 */
package com.cyvozo.gift.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.base.ViewIdGenerator;
import com.cyvozo.gift.barrage.BarrageData;
import com.cyvozo.gift.barrage.BarrageManager;
import com.cyvozo.gift.barrage.BarrageViewFactory;
import com.cyvozo.gift.delegate.event.RoomEffectEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffectsView;
import com.cyvozo.gift.roomheart.HeartQueue;
import com.cyvozo.gift.roomheart.RoomHeartView;
import com.cyvozo.gift.roomheart.model.resource.LikeResManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.lang.ref.WeakReference;

/**
 * 礼物 房间效果 容器
 */
public class RoomEffectsPresenter extends ViewIdGenerator implements RoomEffectsContract {

    private WeakReference<Context> contextRef;
    /**
     * 进房特效
     */
    private EnterRoomEffectsView effectsView;
    /**
     * 飘屏消息
     */
    private BarrageManager barrageView;
    /**
     * 点赞动画
     */
    private RoomHeartView heartView;

    private HeartQueue heartPresenter;
    private String roomId;
    private UserModel user;
    private UserModel guest;


    public RoomEffectsPresenter(Context context, UserModel user, UserModel guest, String roomId) {
        this.contextRef = new WeakReference<>(context);
        this.user = user;
        this.guest = guest;
        this.roomId = roomId;
    }

    @Override
    public EnterRoomEffectsView createEffectsView() {
        if (contextRef.get() == null) return null;
        effectsView = new EnterRoomEffectsView(contextRef.get());
        effectsView.setId(generateId());

        return effectsView;
    }

    @Override
    public int effectsViewId() {
        return effectsView == null ? View.NO_ID : effectsView.getId();
    }

    @Override
    public ViewGroup createBarrageView() {
        if (contextRef.get() == null) return null;

        // The barrage layer is started as soon as it is built; the generated id is set on the view
        // that fill() returns.
        barrageView = new BarrageManager(contextRef.get(), user, 2, new BarrageViewFactory(contextRef.get(), 1));
        barrageView.start();

        barrageView.fill().setId(generateId());
        return barrageView.fill();
    }

    @Override
    public RoomHeartView createHeartView() {
        if (contextRef.get() == null) return null;

        heartView = new RoomHeartView(contextRef.get());
        // Resources load at creation, before the view is handed back.
        heartView.loadResources();

        heartView.setId(generateId());
        return heartView;
    }

    @Override
    public HeartQueue createHeartPresenter() {
        // Every call makes a new queue and replaces the one that onShow, onHide and teardown act
        // on.
        heartPresenter = new HeartQueue();
        return heartPresenter;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the heart layer follows this; entry effects and barrage keep their own visibility.
        if (heartView != null) {
            heartView.setVisibility(visibility);
        }
    }

    @Override
    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public void showEffect(RoomEffectEvent event) {
        if (effectsView != null) {
            effectsView.enqueueEffect(event);
        }
    }

    @Override
    public boolean hasEffectsView() {
        return effectsView != null;
    }

    @Override
    public void showBarrage(BarrageData data) {
        if (barrageView != null) {
            barrageView.enqueue(data);
        }
    }

    @Override
    public boolean hasBarrageView() {
        return barrageView != null;
    }

    @Override
    public void removeBarrage(int type) {
        if (barrageView != null) {
            barrageView.removeById(type);
        }
    }

    @Override
    public void onShow() {
        // Hearts pause and resume with the host's visibility; the other layers are not touched.
        if (heartPresenter != null) heartPresenter.resume();
    }

    @Override
    public void onHide() {
        if (heartPresenter != null) heartPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // The barrageView and heartPresenter fields stay set after teardown, so hasBarrageView
        // still returns true. The view fields are nulled, so effects need createEffectsView again.
        if (barrageView != null) {
            barrageView.releaseAll();
        }

        if (heartPresenter != null) {
            heartPresenter.release();
        }

        if (heartView != null) {
            heartView.release();
            heartView = null;
        }

        if (effectsView != null) {
            effectsView.stopAll();
            effectsView.removeAllViews();
            effectsView = null;
        }

        LikeResManager.getInstance().clearCache();
    }

    @Override
    public void onStop() {
        if (barrageView != null) {
            barrageView.releaseAll();
        }
        if (heartPresenter != null) {
            // Unlike onDestroy, this destroys the heart queue instead of releasing it and hides
            // the heart view before clearing its field.
            heartPresenter.destroy();
        }

        if (heartView != null) {
            heartView.release();
            heartView.setVisibility(View.GONE);
            heartView = null;
        }

        if (effectsView != null) {
            effectsView.stopAll();
            effectsView.removeAllViews();
            effectsView = null;
        }

        LikeResManager.getInstance().clearCache();
    }
}
