/*
 * Public interface of the gift panel: apply() configures it from a Builder, then callers supply
 * gift and letter data, show or hide it, and adjust the top area. Its lifecycle hooks come from
 * GiftWallLifecycle.
 */
package com.cyvozo.gift.giftwall.delegate;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.GiftUserLevelLetterList;

import java.util.List;

public interface GiftWallView extends GiftWallLifecycle {

    GiftWallView apply(GiftWallDelegate.Builder builder);

    void show();

    void display();

    void hide(boolean animated);

    void setData(List<GiftModel> data);

    void setUserLevelLetterData(GiftUserLevelLetterList userLevelLetterList);

    void resetTopView();

    void showSelectGiftView();

    void attachTopView(View topView);

    boolean isPanelVisible();

}
