/*
 * Bottom operation bar for a live room: initView looks up its buttons and decides whether the
 * screen-record and secondary buttons stay, and setOnOperBtnClickListener hands one shared
 * listener to several of them, so that listener must branch on the clicked view's id. The record
 * decision combines a device flag, the supportsScreenRecord hook and an async "record_screen"
 * service switch. slideOut, slideIn and slideInImmediately move the bar by its own height with
 * view animations. While attached to a window the bar is on the default EventBus, where
 * full-screen events turn the title's clickability on or off. supportsScreenRecord,
 * onSlideOutStart and onScreenRecordStart are empty or false here and act as hooks for subclasses.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.fullscreen.params.FullScreenClickableEvent;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.business.room.widget.CircleTextProgressbar;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.red.dot.view.RedDotView2;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class RoomOperView extends CustomBaseViewLinear {
    public TextView titleText;
    public ImageView backButton;
    public ImageView actionButton;
    public ImageView moreButton;
    public ImageView giftButton;
    public ImageView screenRecordButton;
    public ImageView secondaryButton;
    public ImageView extraButton;
    public CircleTextProgressbar countdownProgress;
    public FrameLayout containerLayout;
    public SimpleDraweeView avatarView;
    public RoomPrivateChatImgView privateChatView;

    protected LiveModel liveModel = null;
    public RedDotView2 redDotView;

    public RoomOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Supplies the layout resource whose children initView later looks up by id.
     */
    protected int getLayoutId() {
        return R.layout.ez;
    }

    protected void initView() {
        this.titleText = (TextView)findViewById(R.id.x7);
        this.backButton = (ImageView)findViewById(R.id.xe);
        this.giftButton = (ImageView)findViewById(R.id.xc);
        // The gift button is hidden at setup and gets no click listener from this class.
        this.giftButton.setVisibility(View.GONE);
        this.screenRecordButton = (ImageView)findViewById(R.id.xa);
        this.secondaryButton = (ImageView)findViewById(R.id.xb);
        this.extraButton = (ImageView)findViewById(R.id.xh);
        // Both the record and secondary buttons must exist; if either is missing, neither is
        // hidden and the switch is never queried.
        if (this.hasOperButtons()) {
            // supportsScreenRecord returns false here, so without an override this always takes
            // the else branch and hides both buttons.
            if (DeviceFlags.SCREEN_RECORD_SUPPORTED && this.supportsScreenRecord()) {
                // The switch value arrives asynchronously: true calls the onScreenRecordStart hook
                // and false hides only the record button, leaving the secondary button visible on
                // this path.
                ServiceInfoManager.getInstance().getSwitchAsync("record_screen").doOnNext(new Action1<Boolean>() {
                    public void call(Boolean enabled) {
                        this.onRecordState(enabled.booleanValue());
                    }

                    public void onRecordState(boolean isOpen) {
                        if (isOpen) {
                            RoomOperView.this.onScreenRecordStart();
                        }
                        else {
                            RoomOperView.this.hideRecordButton();
                        }
                    }
                }).subscribe();
            }
            else {
                this.hideRecordButton();
                this.hideSecondaryButton();
            }
        }

        this.moreButton = (ImageView)findViewById(R.id.xf);
        // The hook runs before actionButton, privateChatView, containerLayout, countdownProgress
        // and avatarView are looked up, so an override sees them still null.
        this.onSlideOutStart();
        this.actionButton = (ImageView)findViewById(R.id.xj);
        this.privateChatView = (RoomPrivateChatImgView)findViewById(R.id.xi);
        // The private-chat icon reports "live" as its entry source in tracking and when opening
        // the contacts dialog.
        this.privateChatView.setFrom("live");
        this.containerLayout = (FrameLayout)findViewById(R.id.x8);
        this.countdownProgress = (CircleTextProgressbar)findViewById(R.id.x_);
        this.avatarView = (SimpleDraweeView)findViewById(R.id.x9);
        // Guarded because findViewById returns null when the layout has no view with that id.
        if(this.countdownProgress != null) {
            this.countdownProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT_BACK);
        }

        if(this.backButton != null){
            this.backButton.setImageResource(R.drawable.b8);
        }
    }

    public void slideOut() {
        this.onSlideOutStart();
        // Translates from 0 down to the view's height; for a 120 px bar it ends 120 px lower after
        // 200 ms, and fillAfter keeps it there. Only drawing moves, not the layout position or
        // touch area.
        final TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, ((float)this.getHeight()));
        anim.setDuration(200);
        anim.setFillAfter(true);
        this.startAnimation(anim);
    }

    public void onSlideOutStart() {
    }

    public void slideIn() {
        TranslateAnimation anim;
        // The reverse of slideOut: starts one height below and ends at the normal position.
        anim = new TranslateAnimation(0f, 0f, ((float)this.getHeight()), 0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        this.startAnimation(anim);
    }

    public void slideInImmediately() {
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, ((float)this.getHeight()), 0f);
        // A zero duration jumps straight to the final, unshifted position without visible motion.
        anim.setDuration(0);
        anim.setFillAfter(true);
        this.startAnimation(anim);
    }

    public boolean supportsScreenRecord() {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when both the record and secondary buttons were found.
     */
    private boolean hasOperButtons() {
        boolean hasButtons;
        if(this.screenRecordButton == null || this.secondaryButton == null) {
            hasButtons = false;
        }
        else {
            hasButtons = true;
        }

        return hasButtons;
    }

    public void setData(LiveModel model) {
        this.liveModel = model;
    }

    public void setOnOperBtnClickListener(View.OnClickListener listener) {
        // A null listener returns early, so buttons keep any listener they already had.
        if(listener == null) {
            return;
        }

        if(this.titleText != null) {
            this.titleText.setOnClickListener(listener);
        }

        if(this.backButton != null) {
            this.backButton.setOnClickListener(listener);
        }

        if(this.actionButton != null) {
            this.actionButton.setOnClickListener(listener);
        }

        // The record button is wired only when it and the secondary button exist and the device
        // flag allows screen recording.
        if(this.hasOperButtons() && DeviceFlags.SCREEN_RECORD_SUPPORTED) {
            this.screenRecordButton.setOnClickListener(listener);
        }

        if(this.countdownProgress != null) {
            this.countdownProgress.setOnClickListener(listener);
        }

        if(this.extraButton != null) {
            this.extraButton.setOnClickListener(listener);
        }
    }

    /**
     * Disables the action button for 1000 ms. Each call posts its own re-enable, so a second call
     * 600 ms after the first is undone by the first runnable 400 ms later.
     */
    public void disableSendTemporarily() {
        if (this.actionButton != null) {
            this.actionButton.setEnabled(false);
        }
        this.postDelayed(new Runnable() {
            public void run() {
                if(RoomOperView.this.actionButton != null) {
                    RoomOperView.this.actionButton.setEnabled(true);
                }
            }
        }, 1000);
    }

    public void hidePrivateChat() {
        if(this.privateChatView != null) {
            this.privateChatView.setVisibility(View.GONE);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering the same subscriber
        // twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(((Object)this));
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(((Object)this));
        }
    }

    /**
     * Delivered on the main thread; only the title's clickability follows the event's flag.
     */
    public void onEventMainThread(FullScreenClickableEvent event) {
        if(this.titleText != null) {
            if(!event.clickable) {
                this.titleText.setClickable(false);
            }
            else {
                this.titleText.setClickable(true);
            }
        }
    }

    public void onScreenRecordStart() {
    }

    public void hideRecordButton() {
        // Uses the same both-buttons check, so the record button stays if the secondary one is
        // missing.
        if(this.hasOperButtons()) {
            this.screenRecordButton.setVisibility(View.GONE);
        }
    }

    public void hideSecondaryButton() {
        if(this.secondaryButton != null) {
            this.secondaryButton.setVisibility(View.GONE);
        }
    }

    public RedDotView2 getRedDotView() {
        return redDotView;
    }
}
