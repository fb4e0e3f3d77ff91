/*
 * Sender banner for a skeletal gift. showGift sets the name and count, then slides the bubble in
 * from beyond the right screen edge to 20 px while fading it in. hideAnimated slides it out past
 * the left edge and makes it invisible. Each method first cancels the animators still running, so
 * repeated calls restart instead of overlapping. hideLabels removes the label and count when there
 * is no count to show.
 */
package com.cyvozo.gift.fullscreen.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.cyvozo.gift.util.GiftUtils;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;

/**
 *
 * 骨骼礼物发送人消息
 */

public class SpineGiftSenderView extends CustomBaseViewRelative {
    private View bubbleView;
    private TextView nameText;
    private TextView labelText;
    private TextView countText;

    /**
     * Animators are recreated on every call; these fields keep only the latest ones so they can be
     * cancelled.
     */
    ObjectAnimator slideAnimator;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator slideOutAnimator;

    public SpineGiftSenderView(Context context) {
        super(context);
    }

    public SpineGiftSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ct;
    }

    @Override
    protected void initView() {
        bubbleView = findViewById(R.id.nq);
        nameText = (TextView) findViewById(R.id.nt);
        labelText = (TextView) findViewById(R.id.nu);
        countText = (TextView) findViewById(R.id.nv);
    }

    public void showGift(String name, String count) {
        if (GiftUtils.isEmpty(name) || GiftUtils.isEmpty(count)) {
            return;
        }

        // Undoes an earlier hideLabels so that a non-zero count shows again.
        if (labelText.getVisibility() == View.GONE) {
            labelText.setVisibility(VISIBLE);
        }

        if (countText.getVisibility() == View.GONE) {
            countText.setVisibility(VISIBLE);
        }

        // A count of "0" hides the label and count, leaving only the name.
        if (count.equals("0") || StringUtils.isEmpty(count)) {
            hideLabels();
        }

        nameText.setText(name);
        countText.setText(count + " ");

        // Measuring with 0 specs (UNSPECIFIED) gives the name's natural width before layout; the
        // entry and exit offsets use it.
        nameText.measure(0, 0);
        // Cancelling a running slide-out also fires its onAnimationEnd, which sets the bubble
        // INVISIBLE. The new slide-in's onAnimationStart then makes it VISIBLE again.
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Start offset is screen width + name width + 100 dp rounded to pixels. For example, 1080
        // + 200 + 300 (density 3) = 1580 px, decelerating to 20 px over 2 s.
        slideAnimator = ObjectAnimator.ofFloat(bubbleView, TRANSLATION_X,
                StatusBarUtils.getScreenWidth(getContext()) + nameText.getMeasuredWidth() + (int) (AndroidUnit.DP.toPx(100) + 0.5f), 20f);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(2000);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bubbleView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideAnimator.start();

        // The fade-in runs alongside the slide with the same 2 s duration and interpolator.
        fadeAnimator = ObjectAnimator.ofFloat(bubbleView, ALPHA, 0, 1);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.setDuration(2000);
        fadeAnimator.start();
    }

    public void hideAnimated() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        // Nothing to slide out if the bubble was never shown or is already hidden.
        if (bubbleView == null || bubbleView.getVisibility() != VISIBLE) {
            return;
        }

        // The exit moves from 20 px to −(name width + 100 dp), for example −500 px with the
        // numbers above, so the bubble clears the left edge within 1 s.
        slideOutAnimator = ObjectAnimator.ofFloat(bubbleView, TRANSLATION_X, 20, -nameText.getMeasuredWidth() - (int) (AndroidUnit.DP.toPx(100) + 0.5f));
        slideOutAnimator.setInterpolator(new DecelerateInterpolator());
        slideOutAnimator.setDuration(1000);
        slideOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bubbleView != null) {
                    bubbleView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideOutAnimator.start();
    }

    public void hideLabels() {
        labelText.setVisibility(GONE);
        countText.setVisibility(GONE);
    }
}
