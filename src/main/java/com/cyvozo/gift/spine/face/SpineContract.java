/*
 * Declares the face-gift view contract. Each SpineView method returns the view itself, so calls
 * can be chained. SpineBaseView adds nothing to GiftBaseView.
 */
package com.cyvozo.gift.spine.face;

import com.cyvozo.gift.base.GiftBaseView;
import com.cyvozo.gift.spine.spine.SpinePlayCallback;

public interface SpineContract {

    interface SpineBaseView extends GiftBaseView {

    }

    interface SpineView {

        SpineContract.SpineView setMode(int playModel);

        SpineContract.SpineView addGift(SpinePlayParams params);

        SpineContract.SpineView addSpineGift(SpinePlayCallback spinePlayCallback);

        SpineContract.SpineView playNext();

        SpineContract.SpineView clearQueue();

    }
}
