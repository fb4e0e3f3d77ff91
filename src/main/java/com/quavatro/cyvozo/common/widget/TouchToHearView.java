/*
 * Base for chat voice-message views that play a message's audio through the shared player from
 * VoicePlayer.getInstance() and show playback with a frame animation. Subclasses supply the
 * message through setMessageInfo. togglePlayback checks the message, then either starts audioUrl,
 * stopping any other playback on the same player, or stops its own; isPlaying and the animation
 * mirror that state. onCompletion resets the indicator when audio ends, setLength sizes the right
 * padding by length, and onDetachedFromWindow drops the player and view-list references.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.model.MessageInfo;
import com.quavatro.cyvozo.business.imchat.model.body.AudioMessageBody;
import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.util.VoicePlayer;

import java.util.List;

/**
 * 点击即收听View
 *
 */
public abstract class TouchToHearView extends CustomBaseViewLinear implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    public AnimationDrawable animationDrawable;
    /**
     * True only between a successful start in togglePlayback and a stop, completion or
     * resetPlayback.
     */
    public boolean isPlaying = false;
    protected MediaPlayer mediaPlayer;
    protected MessageInfo message;
    protected View contentView;
    protected ImageView imageView;

    /**
     * Pixel paddings computed once per instance from dp values; setLength uses leftPadding plus
     * one of the other three as right padding.
     */
    protected final int leftPadding = DensityUtils.dp2px(ResourceUtils.getContext(), 20.0F);
    protected final int minPadding = DensityUtils.dp2px(ResourceUtils.getContext(), 30.0F);
    protected final int midPadding = DensityUtils.dp2px(ResourceUtils.getContext(), 65.0F);
    protected final int maxPadding = DensityUtils.dp2px(ResourceUtils.getContext(), 100.0F);
    protected boolean clearOnComplete = false;
    /**
     * Views registered with VoicePlayer, fetched only when another view's playback is interrupted.
     */
    protected List<TouchToHearView> touchViews;
    protected String audioUrl = "";
    protected boolean canPlay = true;

    public TouchToHearView(Context context) {
        super(context);
    }

    public TouchToHearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置消息<br>
     *
     * @param messageInfo 设置message<br>
     */
    public abstract void setMessageInfo(final MessageInfo messageInfo);

    @Override
    protected void initView() {
        this.contentView = this.findViewById(R.id.f8);
        this.imageView = ((ImageView) this.findViewById(R.id.f9));
        // The icon's drawable must be an AnimationDrawable or this cast throws; stopping it and
        // selecting frame 0 shows the idle state.
        this.animationDrawable = (AnimationDrawable) this.imageView.getDrawable();
        this.animationDrawable.stop();
        this.isPlaying = false;
        this.animationDrawable.selectDrawable(0);
    }

    // 播放或停止当前语音消息
    protected void togglePlayback() {
        // canPlay ends false if a check below rejects the request: no message, a sent message
        // whose readState is nonzero, or a room creator, who also gets a toast.
        this.canPlay = true;
        if (this.message == null) {
            this.canPlay = false;
        } else if ((this.message.isSend == 1) && (this.message.readState != 0)) {
            this.canPlay = false;
        } else if (RoomManager.isCreator()) { // 主播处理
            ToastHelper.show(ResourceUtils.getContext().getString(R.string.cn));
            this.canPlay = false;
        } else {
            this.clearOnComplete = false;
            if (this.mediaPlayer == null) {
                this.mediaPlayer = VoicePlayer.getInstance();
            }
            // The player is shared, so registering here makes this view receive the next
            // completion callback in place of the view that played before.
            this.mediaPlayer.setOnCompletionListener(this);
            VoicePlayer.getInstance().addTouchToHearView(this);
            // This view is idle but the shared player is busy, so another view is playing: stop
            // the player, and when exactly two views are registered reset the first one's
            // animation.
            if (!this.isPlaying && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
                this.touchViews = VoicePlayer.getInstance().getViews();
                if (this.touchViews.size() == 2) {
                    this.touchViews.get(0).resetPlayback();
                }
            }
            if (!this.isPlaying) {
                try {
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.audioUrl);
                    // prepare() is synchronous, so the calling thread waits until the source is
                    // ready; any failure in these four calls goes to the catch block.
                    this.mediaPlayer.prepare();
                    this.mediaPlayer.start();
                } catch (Exception e) {
                    // Cleanup is posted to the current thread's Looper, which new Handler()
                    // requires; it toasts, stops the player, clears the chat model and indicator,
                    // and the early return leaves isPlaying false.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(ResourceUtils.getContext().getString(R.string.co));
                            if (null != TouchToHearView.this.mediaPlayer) {
                                TouchToHearView.this.mediaPlayer.pause();
                                TouchToHearView.this.mediaPlayer.stop();
                                TouchToHearView.this.mediaPlayer.reset();
                                IMChattingView.chatModel = null;
                            }
                            TouchToHearView.this.resetPlayback();
                        }
                    });
                    return;
                }
                this.animationDrawable.start();
                // message is non-null in this branch; its body must be an AudioMessageBody or the
                // cast throws.
                VoicePlayer.getInstance().setCurrentUrl((this.message != null) ? ((AudioMessageBody) this.message.messageBody).content.url : null);
                this.isPlaying = true;
                IMChattingView.chatModel = this.message;
            } else {
                // Tap on the playing view: stop and reset the player, clear the current URL and
                // return the icon to frame 0.
                if (null != this.mediaPlayer) {
                    this.mediaPlayer.pause();
                    this.mediaPlayer.stop();
                    this.mediaPlayer.reset();
                    IMChattingView.chatModel = null;
                }
                VoicePlayer.getInstance().setCurrentUrl((String) null);
                this.resetPlayback();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs on the view last registered as listener: resets its indicator and the current URL,
        // then stops and resets the player.
        this.animationDrawable.stop();
        this.isPlaying = false;
        VoicePlayer.getInstance().setCurrentUrl((String) null);
        this.animationDrawable.selectDrawable(0);
        if (null != this.mediaPlayer) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
        }
        // togglePlayback always sets clearOnComplete to false, so playback it starts ends in
        // VoicePlayer.release().
        if (this.clearOnComplete) {
            // Only the chat model is cleared on this path; the player is not released.
            IMChattingView.chatModel = null;
        } else {
            VoicePlayer.getInstance().release();
        }
    }

    /**
     * Resets only the indicator and flag; callers stop the player themselves.
     */
    private void resetPlayback() {

        this.animationDrawable.stop();
        this.isPlaying = false;
        this.animationDrawable.selectDrawable(0);
    }

    @Override
    public void onClick(View v) {
        // 点击处理由访客切面织入
    }

    protected void setLength(int length) {
        if (length > 0) {
            // Lengths are clamped to 60, then banded: below 20 gives minPadding, 20 to 39
            // midPadding, 40 and above maxPadding, so 25 yields midPadding. A length of 0 or less
            // leaves padding unchanged.
            final int minLen = 20;
            final int midLen = 40;
            final int maxLen = 60;
            int len = Math.min(length, maxLen);
            int paddingRight;
            if (len < minLen) {
                paddingRight = this.minPadding;
            } else if (len < midLen) {
                paddingRight = this.midPadding;
            } else {
                paddingRight = this.maxPadding;
            }
            if (this.contentView != null) {
                // Top and bottom come from this view's own padding even when the padding is
                // applied to contentView.
                this.contentView.setPadding(this.leftPadding, this.getPaddingTop(), paddingRight, this.getPaddingBottom());
            } else {
                this.setPadding(this.leftPadding, this.getPaddingTop(), paddingRight, this.getPaddingBottom());
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the reference is dropped; the shared player is not stopped or released here.
        this.mediaPlayer = null;
        if (touchViews != null) {
            // Empties the list obtained from VoicePlayer.getViews() before dropping it.
            this.touchViews.clear();
            this.touchViews = null;
        }
    }
}
