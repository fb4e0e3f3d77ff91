package com.cyvozo.gift.continuegift;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyvozo.gift.continuegift.ui.view.LargeFontContinueGiftView;

/**
 * Holds the combo-gift lanes of one channel type: in the default channel a high lane above the
 * normal one, in the single channel one lane, in the multi channel the lane of a linked guest.
 */
public class ContinueGiftViewContainer extends LinearLayout {

    private ContinueGiftView highGiftChannel;
    private ContinueGiftView giftChannel;
    private ContinueGiftView singleGiftChannel;
    private MultiLiveGiftView multiLiveGiftView;

    public ContinueGiftViewContainer(Context context, String channelName, boolean self) {
        super(context);
        setOrientation(VERTICAL);
        ContinueGiftConfig config = new ContinueGiftConfig(self);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (ContinueGiftQueue.MULTI_LOOP_CHANNEL.equals(channelName)) {
            multiLiveGiftView = new MultiLiveGiftView(context, config);
            addView(multiLiveGiftView, lp);
        } else if (ContinueGiftQueue.SINGLE_LOOP_CHANNEL.equals(channelName)) {
            singleGiftChannel = new LargeFontContinueGiftView(context, config);
            addView(singleGiftChannel, lp);
        } else {
            highGiftChannel = new LargeFontContinueGiftView(context, config);
            giftChannel = new LargeFontContinueGiftView(context, config);
            addView(highGiftChannel, lp);
            addView(giftChannel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public GiftChannel getHighGiftChannel() {
        return highGiftChannel;
    }

    public GiftChannel getGiftChannel() {
        return giftChannel;
    }

    public GiftChannel getSingleGiftChannel() {
        return singleGiftChannel;
    }

    public GiftChannel getMultiLiveGiftView() {
        return multiLiveGiftView;
    }
}
