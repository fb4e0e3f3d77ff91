/*
 * Continue-send overlay: a single button with a countdown that lets the user quickly resend the
 * last gift. showSendButton makes it visible and starts a SendTicker chain on the view's message
 * queue, and each press (through ContinueSendClickListener) refills the count. The chain ends and
 * reports onContinueEnd when the count drops below zero or when hideSendButton marks it stopped.
 * All of this state is touched from posted runnables and click callbacks.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.lite.R;

public class ContinueSendView extends FrameLayout {
    /**
     * Package-private so ContinueSendClickListener can read it; set by setGiftModel or
     * hideSendButton.
     */
    GiftModel continueGiftModel;  // 最后一次送出的礼物信息，用于连送判断
    /**
     * Checked by the next tick; once true, that tick reports the end and the chain stops.
     */
    private boolean stopped = false;
    /**
     * Ticks left in the countdown. 100 ticks 150 ms apart give about 15 seconds.
     */
    private int remainingTicks = 100;
    private SendTicker ticker;
    ContinueSendListener continueListener;

    // 连送
    private Button continueButton;

    public void onAttach() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public ContinueSendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.es, this, true);
        continueButton = (Button) findViewById(R.id.ws);
        continueButton.setOnClickListener(new ContinueSendClickListener(this));
        ticker = new SendTicker();
    }

    public void startCountdown() {
        resetTicks();
        stopped = false;
        // Removing any pending tick before posting keeps only one countdown chain running.
        removeCallbacks(ticker);
        post(ticker);
    }

    public void markStopped() {
        stopped = true;
    }

    public void resetTicks() {
        remainingTicks = 100;
    }

    public interface ContinueSendListener {
        void onContinueEnd();

        void onContinueSend(GiftModel giftModel);
    }

    public void setContinueSendListener(ContinueSendListener listener) {
        this.continueListener = listener;
    }

    public void hideSendButton(GiftModel giftModel, boolean isGiftReceived) {
        continueGiftModel = giftModel;
        // Marks the chain stopped so the next scheduled tick calls onContinueEnd. If the countdown
        // has already run out, no further tick is queued.
        markStopped();
        continueButton.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setGiftModel(GiftModel giftModel) {
        continueGiftModel = giftModel;
    }

    public void showSendButton() {
        continueButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        startCountdown();
    }

    private class SendTicker implements Runnable {
        @Override
        public void run() {
            // The label is updated before the stop check, so even the final tick shows the current
            // count.
            continueButton.setText(getContext().getString(R.string.jg, remainingTicks));
            if (stopped) {
                if (continueListener != null) {
                    continueListener.onContinueEnd();
                }
                // Ends the chain; this tick does not post again.
                removeCallbacks(ticker);
            } else {
                // Counts down from 100: ticks showing 100 through 1 each post another run 150 ms
                // later, and the tick showing 0 drops the count to -1, reports the end and stops
                // posting.
                remainingTicks--;
                if (remainingTicks < 0) {
                    if (continueListener != null) {
                        continueListener.onContinueEnd();
                    }
                } else {
                    postDelayed(this, 150l);
                }
            }
        }
    }
}
