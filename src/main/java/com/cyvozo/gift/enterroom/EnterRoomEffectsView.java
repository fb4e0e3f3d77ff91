/*
 * Plays room-entry banners from a queue: each RoomEffectEvent shows the user's nick, avatar, entry
 * text, tag labels and a row of effect icons, along with an entry Lottie animation and, 300 ms
 * later, a gift Lottie animation. enqueueEffect adds events to pendingEffects and lazily starts a
 * 500 ms repeating timer. Each tick posts to the main thread and calls showNextEffect only while
 * isBusy is false, so one event plays at a time. showNextEffect sets isBusy once the entry Lottie
 * loads and starts one of two view animator sequences. isBusy is cleared when that sequence ends
 * while the gift animation is not running, or else when the gift animation ends; stopAll stops the
 * timer, drops queued events, clears pending main-thread posts and cancels started sequences.
 */
package com.cyvozo.gift.enterroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.delegate.event.RoomEffectEvent;
import com.cyvozo.gift.enterroom.effect.EnterRoomToken;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.gift.util.BitmapUtil2;
import com.cyvozo.gift.util.GiftViewUtils;
import com.cyvozo.gift.util.LottieUtils;
import com.cyvozo.gift.util.MainThreadHandler;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTimer;
import com.quavatro.cyvozo.base.utils.concurrent.timer.TimedTask;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.util.LinkedList;
import java.util.Queue;

public class EnterRoomEffectsView extends CustomBaseViewLinear implements Animator.AnimatorListener {

    public View slideView;
    public ViewGroup effectContainer;
    public TextView nickText;
    public TextView messageText;
    public SimpleDraweeView leftBanner;
    public SimpleDraweeView rightBanner;
    private SimpleDraweeView avatarImage;
    public LottieAnimationView enterAnimView;
    public LottieAnimationView giftAnimView;
    LinearLayout tagContainer;
    private ImageAssetLoader assetDelegate;
    private ImageAssetLoader largeAssetDelegate;
    private AnimatorSet enterSequence;
    private AnimatorSet giftSequence;
    private ScheduledTimer scheduler;
    /**
     * Events waiting to play, filled by enqueueEffect and drained one per idle timer tick by
     * showNextEffect.
     */
    private Queue<RoomEffectEvent> pendingEffects;
    /**
     * Length of the closing hold animator that ends both sequences before resetAfterAnimation
     * hides the views.
     */
    private final long animDuration = 500L;
    /**
     * 5dp in pixels, used as the left margin of separator icons and of images that do not overlap
     * a separator.
     */
    private final int smallMargin;
    /**
     * 1dp in pixels, added to the negative margin that pulls an image back over the separator icon
     * before it.
     */
    private final int overlapPx;
    /**
     * True while the gift Lottie animation runs; it is set and cleared by this view's animator
     * callbacks, and resetAfterAnimation reads it to decide whether the event has fully finished.
     */
    public boolean isAnimating = false;
    /**
     * True from the moment an event's entry animation is loaded until the event finishes; while it
     * is true, timer ticks do not take the next event.
     */
    public boolean isBusy = false;

    public EnterRoomEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.smallMargin = DensityUtils.dpToPx(this.getContext(), 5.0F);
        this.overlapPx = DensityUtils.dpToPx(this.getContext(), 1.0F);
    }

    public EnterRoomEffectsView(Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs;
    }

    @Override
    protected void initView() {
        this.slideView = this.findViewById(R.id.nh);
        this.effectContainer = (ViewGroup) this.findViewById(R.id.nj);
        this.nickText = (TextView) this.findViewById(R.id.nk);
        this.messageText = (TextView) this.findViewById(R.id.nl);
        this.leftBanner = (SimpleDraweeView) this.findViewById(R.id.nn);
        this.rightBanner = (SimpleDraweeView) this.findViewById(R.id.no);
        this.avatarImage = (SimpleDraweeView) this.findViewById(R.id.ni);
        this.enterAnimView = (LottieAnimationView) this.findViewById(R.id.ng);
        this.giftAnimView = (LottieAnimationView) this.findViewById(R.id.np);
        this.tagContainer = (LinearLayout) this.findViewById(R.id.nm);
        this.giftAnimView.addAnimatorListener(this);
        this.pendingEffects = new LinkedList();
        // Asset loaders for the entry and gift Lottie views; the numbers are starting decode
        // densities, which showNextEffect overrides by orientation before each load.
        this.assetDelegate = new ImageAssetLoader(110);
        this.largeAssetDelegate = new ImageAssetLoader(160);
        // Only the type 0 sequence is built here, and it is reused for every type 0 event; the
        // type 1 sequence is rebuilt in showNextEffect each time.
        this.playEnterAnimation(0);
    }

    /**
     * Builds the animator sequence for an event type without starting it: 0 fills enterSequence, 1
     * fills giftSequence, and any other value builds neither. Both sequences end with the hold
     * animator, whose end listener calls resetAfterAnimation, so the banner stays up for 500 ms
     * before everything is hidden.
     */
    private void playEnterAnimation(final int type) {
        // Constant-alpha animator that only waits before the views are reset.
        final ObjectAnimator va2_alpha = ObjectAnimator.ofFloat(this.slideView, View.ALPHA, new float[]{1.0F, 1.0F});
        va2_alpha.setDuration(animDuration);
        va2_alpha.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                resetAfterAnimation();
            }
        });
        // Type 0 runs 2500 ms in total. slideView slides in from one width left of origin to 100dp
        // (400 ms) and settles back to 0 (800 ms). Each banner in turn then sweeps to 275dp while
        // fading out over the last 200 ms of its 400 ms, and the 500 ms hold follows.
        if (type == 0) {
            final float mLeftSlideToOffsetX = (float) DensityUtils.dpToPx(this.getContext(), 275.0F);
            final float mRightSlideToOffsetX = mLeftSlideToOffsetX;
            final ObjectAnimator leftIn = ObjectAnimator.ofFloat(this.leftBanner, View.TRANSLATION_X, new float[]{-this.leftBanner.getMeasuredWidth(), mLeftSlideToOffsetX});
            leftIn.setDuration(400L);
            final ObjectAnimator leftOut = ObjectAnimator.ofFloat(this.leftBanner, View.ALPHA, new float[]{1.0F, 0.0F});
            leftOut.setStartDelay(200L);
            leftOut.setDuration(200L);
            final AnimatorSet lefta = new AnimatorSet();
            lefta.playTogether(leftIn, leftOut);
            // The right banner gets the same motion, but only after the left one has finished; it
            // becomes visible when its set starts.
            final ObjectAnimator rightIn = ObjectAnimator.ofFloat(this.rightBanner, View.TRANSLATION_X, new float[]{-this.rightBanner.getMeasuredWidth(), mRightSlideToOffsetX});
            rightIn.setDuration(400L);
            final ObjectAnimator rightOut = ObjectAnimator.ofFloat(this.rightBanner, View.ALPHA, new float[]{1.0F, 0.0F});
            rightOut.setStartDelay(200L);
            rightOut.setDuration(200L);
            final AnimatorSet rightAnimSet = new AnimatorSet();
            rightAnimSet.playTogether(rightIn, rightOut);
            rightAnimSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    EnterRoomEffectsView.this.rightBanner.setVisibility(View.VISIBLE);
                }
            });
            final ObjectAnimator slideA = ObjectAnimator.ofFloat(this.slideView, View.TRANSLATION_X, new float[]{-this.slideView.getMeasuredWidth(), (float) DensityUtils.dpToPx(this.getContext(), 100.0F)}).setDuration(400L);
            slideA.setInterpolator(new DecelerateInterpolator());
            final ObjectAnimator slideB = ObjectAnimator.ofFloat(this.slideView, View.TRANSLATION_X, new float[]{(float) DensityUtils.dpToPx(this.getContext(), 100.0F), 0.0F}).setDuration(800L);
            slideB.setInterpolator(new DecelerateInterpolator());
            final AnimatorSet set3 = new AnimatorSet();
            set3.playSequentially(slideA, slideB);
            // The slide set reveals the entry Lottie and the slide panel when it starts, and the
            // left banner only when it ends, so the banner sweep begins on a visible view.
            set3.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    EnterRoomEffectsView.this.setViewVisibility(EnterRoomEffectsView.this.enterAnimView, 0);
                    EnterRoomEffectsView.this.setViewVisibility(EnterRoomEffectsView.this.slideView, 0);
                }

                public void onAnimationEnd(Animator animation) {
                    EnterRoomEffectsView.this.setViewVisibility(EnterRoomEffectsView.this.leftBanner, 0);
                }
            });
            this.enterSequence = new AnimatorSet();
            // The order is slide, left banner, right banner, hold; the hold's end is what triggers
            // resetAfterAnimation.
            this.enterSequence.playSequentially(set3, lefta, rightAnimSet, va2_alpha);
        } else if (type == 1) {
            final ObjectAnimator va1Alpha = ObjectAnimator.ofFloat(this.enterAnimView, View.ALPHA, new float[]{1.0F, 1.0F});
            va1Alpha.setDuration(80L);
            va1Alpha.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    EnterRoomEffectsView.this.setViewVisibility(EnterRoomEffectsView.this.enterAnimView, 0);
                }
            });
            final ObjectAnimator va2_gift = ObjectAnimator.ofFloat(this.slideView, View.ALPHA, new float[]{0.0F, 1.0F});
            va2_gift.setDuration(1420L);
            va2_gift.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    EnterRoomEffectsView.this.setViewVisibility(EnterRoomEffectsView.this.slideView, 0);
                }

                public void onAnimationEnd(Animator animation) {
                }
            });
            this.giftSequence = new AnimatorSet();
            this.giftSequence.playSequentially(va1Alpha, va2_gift, va2_alpha);
        }

    }

    /**
     * Called when each sequence ends. It hides the views but clears isBusy only when the gift
     * Lottie is not running; otherwise that animation's onAnimationEnd clears it later.
     */
    public void resetAfterAnimation() {
        this.resetViews();
        if (!this.isAnimating) {
            this.isBusy = false;
        }

    }

    /**
     * Empties the icon row and hides the entry Lottie, slide panel and both banners (8 is
     * View.GONE); the gift Lottie, texts and tags are left as they are.
     */
    public void resetViews() {
        this.effectContainer.removeAllViews();
        this.setViewVisibility(this.enterAnimView, 8);
        this.setViewVisibility(this.slideView, 8);
        this.setViewVisibility(this.leftBanner, 8);
        this.setViewVisibility(this.rightBanner, 8);
    }

    /**
     * Calls setVisibility only when the value differs, and ignores a null view; callers pass 0 for
     * View.VISIBLE and 8 for View.GONE.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Null events are ignored. Playback is not immediate: the event waits for the next timer tick
     * that finds the view idle.
     */
    public void enqueueEffect(RoomEffectEvent event) {
        if (event != null) {
            this.pendingEffects.add(event);
            this.startScheduler();
        }
    }

    /**
     * The timer is created once and fires first with no delay. It keeps ticking every 500 ms, even
     * on an empty queue, until stopAll cancels and clears it; a later enqueue then starts a new
     * one.
     */
    private void startScheduler() {
        if (this.scheduler == null) {
            this.scheduler = new ScheduledTimer();
            this.scheduler.schedule(new ShowTimerTask(), 0L, 500L);
        }
    }

    /**
     * Runs on the main thread through ShowNextRunnable. It takes one event, fills in the banner,
     * and starts animations only if the entry effect's resource folder is known. Otherwise the
     * event is used up with its texts set, nothing plays, and isBusy stays as it was.
     */
    private void showNextEffect() {
        if (this.pendingEffects != null) {
            RoomEffectEvent event = this.pendingEffects.poll();
            // The event has already been removed from the queue, so an event that fails these
            // checks, or returns early below, is dropped rather than retried.
            if (event != null && event.user != null && event.effects != null && event.effects.size() >= 1) {
                this.effectContainer.removeAllViews();
                int i = 0;

                for(int size = event.effects.size(); i < size; ++i) {
                    EffectImage effect = event.effects.get(i);
                    if (effect != null) {
                        // Each effect may add a separator icon, 25dp high, placed before its main
                        // image.
                        Bitmap separator = EnterRoomResLoader.getInstance().getBitmap(effect.getIconKey());
                        if (BitmapUtil2.isValidBitmap(separator)) {
                            this.addBitmapView(this.effectContainer, separator, this.smallMargin, 25);
                        }

                        // Type 0 shows a bitmap from the resource loader and type 1 shows the
                        // event's avatar bitmap, both 15dp high; other types add only the
                        // separator. A missing main bitmap returns from the whole method, leaving
                        // the icons added so far in the row and nothing animated.
                        switch(effect.getType()) {
                            case 0:
                                Bitmap receiver = EnterRoomResLoader.getInstance().getBitmap(effect.getImageKey());
                                if (!BitmapUtil2.isValidBitmap(receiver)) {
                                    return;
                                }

                                // With a separator present, the image's left margin is minus its
                                // own width minus 1dp, which pulls it back over the separator
                                // instead of placing it after. Worked example: a 60x30 bitmap has
                                // ratio 2 and width 30dp, so at 2 px per dp the margin is -(60+2)
                                // = -62 px.
                                if (BitmapUtil2.isValidBitmap(separator)) {
                                    float tratio = (float)receiver.getWidth() * 1.0F / (float)receiver.getHeight();
                                    int twidth = DensityUtils.dpToPx(this.getContext(), tratio * 15.0F);
                                    this.addBitmapView(this.effectContainer, receiver, -(twidth + this.overlapPx), 15);
                                } else {
                                    this.addBitmapView(this.effectContainer, receiver, this.smallMargin, 15);
                                }
                                break;
                            case 1:
                                Bitmap avatarBitmap = event.avatar;
                                if (!BitmapUtil2.isValidBitmap(avatarBitmap)) {
                                    return;
                                }

                                if (BitmapUtil2.isValidBitmap(separator)) {
                                    float ratio = (float)avatarBitmap.getWidth() * 1.0F / (float)avatarBitmap.getHeight();
                                    int width = DensityUtils.dpToPx(this.getContext(), ratio * 15.0F);
                                    this.addBitmapView(this.effectContainer, avatarBitmap, -(width + this.overlapPx), 15);
                                } else {
                                    this.addBitmapView(this.effectContainer, avatarBitmap, this.smallMargin, 15);
                                }
                        }
                    }
                }

                String nick = event.user.nick;
                this.nickText.setText(nick);
                // A non-empty ptr is resized to 100x100 through ImageUrlUtils and loaded into the
                // avatar view. With an avatar shown, the entry Lottie gets a 20dp left margin;
                // without one, the margin is reset to 0.
                if (event.user.ptr != null && !event.user.ptr.isEmpty()) {
                    this.avatarImage.setVisibility(View.VISIBLE);
                    String url = ImageUrlUtils.getResizedUrl(event.user.ptr, 100, 100);
                    ImageLoader2.loadImage(this.avatarImage, url, ImageRequest.CacheChoice.SMALL);
                    int leftMargin = DensityUtils.dpToPx(this.getContext(), 20.0F);
                    RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams)this.enterAnimView.getLayoutParams();
                    avatarParams.leftMargin = leftMargin;
                    this.enterAnimView.setLayoutParams(avatarParams);
                } else {
                    this.avatarImage.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.enterAnimView.getLayoutParams();
                    params.leftMargin = 0;
                    this.enterAnimView.setLayoutParams(params);
                }

                if (!StringUtils.isEmpty(nick) && nick.length() > 5) {
                    ;
                }

                String text = "";
                // A null or empty enterText falls back to the default string resource.
                if (TextUtils.isEmpty(event.enterText)) {
                    text = text + this.getContext().getString(R.string.lt);
                } else {
                    text = text + event.enterText;
                }

                // Styles the whole message, from index 0 to its length, in a single color.
                GiftViewUtils.setStyledText(getContext(), this.messageText, text, 0, text.length(), getContext().getResources().getColor(R.color.cc), false, 16);
                if (event.tokens != null) {
                    this.tagContainer.removeAllViews();
                    this.tagContainer.setVisibility(View.VISIBLE);

                    for(int tagIndex = 0; tagIndex < event.tokens.size(); ++tagIndex) {
                        EnterRoomToken token = event.tokens.get(tagIndex);
                        if (token != null) {
                            LinearLayout.LayoutParams tagParams = (LinearLayout.LayoutParams)this.tagContainer.getLayoutParams();
                            TextView tagView = new TextView(this.getContext());
                            tagView.setPadding(DensityUtils.dpToPx(this.getContext(), 3.5F), DensityUtils.dpToPx(this.getContext(), 1.0F), DensityUtils.dpToPx(this.getContext(), 3.5F), DensityUtils.dpToPx(this.getContext(), 1.0F));
                            tagView.setSingleLine();
                            tagView.setGravity(Gravity.CENTER);
                            tagView.setTextSize(13.0F);
                            tagView.setTextColor(this.getContext().getResources().getColor(R.color.cc));
                            tagView.setBackgroundResource(R.drawable.cu);
                            tagParams.leftMargin = DensityUtils.dpToPx(this.getContext(), 5.0F);
                            tagView.setLayoutParams(tagParams);
                            tagView.setText(token.getValue());
                            this.tagContainer.addView(tagView);
                        }
                    }
                } else {
                    this.tagContainer.removeAllViews();
                    this.tagContainer.setVisibility(View.GONE);
                }

                // A requested orientation of 0 is landscape, which gets a higher decode density
                // for entry assets (150 instead of 110); the gift loader below does the same with
                // 240 instead of 160.
                if (this.getContext() instanceof Activity && ((Activity)this.getContext()).getRequestedOrientation() == 0) {
                    this.assetDelegate.setDensity(150);
                } else {
                    this.assetDelegate.setDensity(110);
                }

                // Only the entry Lottie's result decides whether this event plays and marks the
                // view busy.
                boolean loaded = this.loadLottie(this.enterAnimView, this.assetDelegate, event.enterEffectId);
                if (loaded) {
                    this.isBusy = true;
                    int type = event.animType;
                    // Type 1 rebuilds giftSequence before starting it, while type 0 reuses the
                    // sequence built in initView. Any other type sets isBusy with no sequence, so
                    // only the gift Lottie's end callback clears it.
                    if (type == 1) {
                        this.playEnterAnimation(type);
                        this.startGiftSequence();
                    } else if (type == 0) {
                        this.startEnterSequence();
                    }

                    // The gift animation is loaded 300 ms after the entry starts, using the
                    // giftEffectId captured now; stopAll removes this pending load.
                    final int id = event.giftEffectId;
                    MainThreadHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (EnterRoomEffectsView.this.getContext() instanceof Activity && ((Activity)EnterRoomEffectsView.this.getContext()).getRequestedOrientation() == 0) {
                                EnterRoomEffectsView.this.largeAssetDelegate.setDensity(240);
                            } else {
                                EnterRoomEffectsView.this.largeAssetDelegate.setDensity(160);
                            }

                            EnterRoomEffectsView.this.loadLottie(EnterRoomEffectsView.this.giftAnimView, EnterRoomEffectsView.this.largeAssetDelegate, id);
                        }
                    }, 300L);
                }
            }
        }

    }

    private void startEnterSequence() {
        if (this.enterSequence != null) {
            this.enterSequence.start();
        }

    }

    private void startGiftSequence() {
        if (this.giftSequence != null) {
            this.giftSequence.start();
        }

    }

    /**
     * Resets the views, cancels the timer, empties the queue and clears every pending callback on
     * the MainThreadHandler handler, including the delayed gift load and queued ShowNextRunnable
     * posts. It then cancels any started sequence. This method does not assign isAnimating or
     * isBusy itself.
     */
    public void stopAll() {
        this.resetViews();
        if (this.scheduler != null) {
            this.scheduler.cancel();
            this.scheduler = null;
        }

        if (this.pendingEffects != null) {
            this.pendingEffects.clear();
        }

        // Passing null removes all callbacks and messages on that handler, not only those posted
        // by this view.
        MainThreadHandler.getHandler().removeCallbacksAndMessages(null);
        if (this.enterSequence != null && (this.enterSequence.isRunning() || this.enterSequence.isStarted())) {
            this.enterSequence.cancel();
        }

        if (this.giftSequence != null && (this.giftSequence.isRunning() || this.giftSequence.isStarted())) {
            this.giftSequence.cancel();
        }

    }

    /**
     * Adds an ImageView that is height dp tall and keeps the bitmap's aspect ratio; for example, a
     * 40x20 bitmap at height 25 becomes 50dp by 25dp. margin is in pixels and may be negative, and
     * a null container adds nothing.
     */
    public void addBitmapView(ViewGroup container, Bitmap bitmap, int margin, int height) {
        if (container != null) {
            ImageView v = new ImageView(this.getContext());
            float ratio = (float)bitmap.getWidth() * 1.0F / (float)bitmap.getHeight();
            int width = DensityUtils.dpToPx(this.getContext(), ratio * (float)height);
            height = DensityUtils.dpToPx(this.getContext(), (float)height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = margin;
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            v.setImageBitmap(bitmap);
            container.addView(v, lp);
        }

    }

    /**
     * Points the delegate at the resource folder for index, then hands the view, folder, delegate
     * and composition to LottieUtils. It returns true whenever the view exists and the folder path
     * is non-empty, whether or not a composition was found.
     */
    private boolean loadLottie(LottieAnimationView view, ImageAssetLoader assetDelegate, int index) {
        boolean success = false;
        LottieComposition composition = EnterRoomResLoader.getInstance().getComposition(index);
        String path = EnterRoomResLoader.getInstance().getFolder(index);
        if (view != null && !StringUtils.isEmpty(path)) {
            assetDelegate.setImageDir(path);
            LottieUtils.setupAnimation(view, path, assetDelegate, composition);
            success = true;
        }

        return success;
    }

    /**
     * These callbacks receive only giftAnimView's animator, registered in initView; start shows
     * the view and sets isAnimating.
     */
    public void onAnimationStart(Animator animation) {
        this.giftAnimView.setVisibility(View.VISIBLE);
        this.isAnimating = true;
    }

    /**
     * End hides the gift view and clears both flags, which ends the current event even if a view
     * sequence is still running.
     */
    public void onAnimationEnd(Animator animation) {
        this.giftAnimView.setVisibility(View.GONE);
        this.isAnimating = false;
        this.isBusy = false;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Runs on the main thread, so isBusy is read and showNextEffect runs on the UI thread.
     */
    private class ShowNextRunnable implements Runnable {
        private ShowNextRunnable() {
        }

        public void run() {
            if (!EnterRoomEffectsView.this.isBusy) {
                EnterRoomEffectsView.this.showNextEffect();
            }
        }
    }

    /**
     * Runs on the timer's thread and does nothing but post a ShowNextRunnable to the main thread.
     */
    private class ShowTimerTask extends TimedTask {
        private ShowTimerTask() {
        }

        public void run() {
            MainThreadHandler.post(new ShowNextRunnable());
        }
    }
}
