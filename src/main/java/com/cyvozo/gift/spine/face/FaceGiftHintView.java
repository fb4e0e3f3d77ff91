/*
 * Shows a gift hint banner that slides in from the left and fades out after a delay. addGift fills
 * the name, description and two images, reports onPlayStart to the callback set by addSpineGift,
 * then starts the background frame animation and the slide. When the slide ends, the delayed fade
 * and the avatar mask sweep in FaceHintMaskView start; when the fade ends, the banner is made
 * transparent and onPlayEnd is reported. Detaching stops the frame animation and drops the
 * animators, which addGift rebuilds on next use.
 */
package com.cyvozo.gift.spine.face;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.spine.spine.SpinePlayCallback;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;

import java.lang.ref.WeakReference;

/**
 * 礼物提示  左侧滑入动画
 */
public class FaceGiftHintView extends CustomBaseViewRelative implements SpineContract.SpineView {

    public static final String TAG = FaceGiftHintView.class.getSimpleName();
    SpinePlayParams hintData;
    public FaceHintMaskView hintMaskView;
    /**
     * Avatar size in dp, used both for the resized mask URL and for scaling the fetched mask
     * bitmap.
     */
    public int maskSize;
    private SimpleDraweeView avatarView;
    private ImageView frameView;
    private TextView nameView, descView;

    private AnimationDrawable frameAnimation;
    private ObjectAnimator translateAnimator;
    private Animation fadeAnimation;

    private SpinePlayCallback spineCallback;

    public FaceGiftHintView(Context context) {
        super(context);
    }

    public FaceGiftHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cr;
    }

    @Override
    protected void initView() {
        // The banner starts fully transparent, and the slide's start listener sets alpha to 1, so
        // nothing shows before addGift runs.
        setAlpha(0);
        avatarView = (SimpleDraweeView) findViewById(R.id.nf);
        descView = (TextView) findViewById(R.id.ne);
        nameView = (TextView) findViewById(R.id.nc);
        frameView = (ImageView) findViewById(R.id.nb);
        // The frame view's background must be an AnimationDrawable, or this cast throws.
        frameAnimation = (AnimationDrawable) frameView.getBackground();
        hintMaskView = (FaceHintMaskView) findViewById(R.id.na);
        maskSize = 33;

        startEnterAnimation();
    }

    private void startEnterAnimation() {
        // Slides on translationX from minus 191 dp to 0; at density 2 that starts at -382 px,
        // since dpToPx truncates 382.0 + 0.5 to 382.
        translateAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, new float[]
                {-FaceHintMaskView.dpToPx(getContext(), 191), 0});
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        translateAnimator.setDuration(getResources().getInteger(R.integer.f));
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //出现之后 主播头像展开开始动画
                startFadeAnimation();
                hintMaskView.startMaskAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.u);
        fadeAnimation.setAnimationListener(new WeakAnimationListener(this));
        // The fade waits 6500 ms after startAnimation, so the banner stays fully visible that long
        // after the slide ends.
        fadeAnimation.setStartOffset(6500);
    }


    @UiThread
    @Override
    public SpineContract.SpineView addGift(SpinePlayParams hintModel) {
        // A null model skips all animation and reports onPlayEnd straight away, without a matching
        // onPlayStart.
        if (hintModel == null) {
            if (spineCallback != null) {
                spineCallback.onPlayEnd();
            }
        } else {
            this.hintData = hintModel;
            nameView.setText(hintModel.displayName);
            descView.setText(hintModel.nickname);
            // maskSize is in dp. getBannerPicUrl converts 33 to px for the URL (at density 3, 99.5
            // truncates to 99), and showImage scales the fetched bitmap to 33 dp.
            hintMaskView.showImage(FaceHintMaskView.getBannerPicUrl(hintModel.avatarUrl, maskSize, maskSize), maskSize);
            ImageLoader3.loadImage(hintModel.picUrl, avatarView, 0, maskSize, maskSize);

            if (spineCallback != null) {
                spineCallback.onPlayStart();
            }
            // onDetachedFromWindow nulls both animation references, so after a detach the drawable
            // and the animators are rebuilt here before use.
            if (translateAnimator == null) {
                frameAnimation = (AnimationDrawable) frameView.getBackground();
                startEnterAnimation();
            }
            //启动帧动画
            if (frameAnimation != null && !frameAnimation.isRunning()) {
                frameAnimation.start();
            }
            //启动平移动画
            translateAnimator.start();
        }

        return this;
    }

    @Override
    public SpineContract.SpineView playNext() {
        // Does nothing here; the banner shows one model per addGift call.
        return this;
    }

    @Override
    public SpineContract.SpineView clearQueue() {
        // Hides the banner at once and rewinds the fade without reporting onPlayEnd; a running
        // slide or frame animation is not stopped.
        setAlpha(0);
        fadeAnimation.reset();
        return this;
    }

    @Override
    public SpineContract.SpineView addSpineGift(SpinePlayCallback callback) {
        // This is the only place the callback is set; until it is, onPlayStart and onPlayEnd are
        // not reported to anyone.
        this.spineCallback = callback;
        return this;
    }

    @Override
    public SpineContract.SpineView setMode(int mode) {
        // The mode value goes straight to setVisibility, so it must be one of View.VISIBLE,
        // INVISIBLE or GONE.
        setVisibility(mode);
        return this;
    }

    public void setPresenter(SpineContract.SpineBaseView presenter) {

    }

    private void startFadeAnimation() {
        startAnimation(fadeAnimation);
    }

    private void stopFrameAnimation() {
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFrameAnimation();
        // Dropping these makes the next addGift rebuild them from the current background.
        translateAnimator = null;
        frameAnimation = null;
    }

    //淡出结束后隐藏并通知回调
    private class WeakAnimationListener implements Animation.AnimationListener {

        /**
         * The view is read through this reference and checked on each access, so a cleared
         * reference skips the hide and callback steps.
         */
        private final WeakReference<FaceGiftHintView> hintViewRef;

        WeakAnimationListener(FaceGiftHintView hintView) {
            hintViewRef = new WeakReference<>(hintView);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (hintViewRef.get() != null) {
                hintViewRef.get().setAlpha(0);
            }

            if (hintViewRef.get() != null && hintViewRef.get().spineCallback != null) {
                hintViewRef.get().spineCallback.onPlayEnd();
            }

            // Rewinds the outer fade animation so the next startAnimation runs it from the
            // beginning, including its 6500 ms offset.
            fadeAnimation.reset();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
