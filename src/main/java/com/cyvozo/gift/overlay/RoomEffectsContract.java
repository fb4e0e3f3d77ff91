/*
 * Declares what a room effects presenter offers: creating the entry-effect, barrage and heart
 * views plus the heart queue, feeding them, checking which exist, and the GiftLifecycle callbacks.
 */
package com.cyvozo.gift.overlay;

import android.view.ViewGroup;

import com.cyvozo.gift.barrage.BarrageData;
import com.cyvozo.gift.delegate.event.RoomEffectEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffectsView;
import com.cyvozo.gift.roomheart.HeartQueue;
import com.cyvozo.gift.roomheart.RoomHeartView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface RoomEffectsContract extends GiftLifecycle {

    /**
     * 设置宿主用户信息
     *
     * @param user 宿主用户
     */
    void setUser(UserModel user);


    EnterRoomEffectsView createEffectsView();

    void showEffect(RoomEffectEvent event);

    boolean hasEffectsView();

    int effectsViewId();

    ViewGroup createBarrageView();

    void showBarrage(BarrageData data);

    boolean hasBarrageView();

    /**
     * The given type is passed on to the barrage layer's removeById.
     */
    void removeBarrage(int type);

    RoomHeartView createHeartView();

    HeartQueue createHeartPresenter();

    void setVisibility(int visibility);


}
