/*
 * Shows queued text messages one at a time. Each message is put on the text view. The left icon
 * and right view then slide in together from off-screen, the bell rocks back and forth and settles
 * upright. Three seconds after that last step ends, the container is hidden and the next queued
 * message starts. isShowing is set when the left slide starts and cleared in the delayed task, so
 * enqueueToast starts playback only when nothing is in flight. initView builds the animators, and
 * that must happen before any message is played.
 */
package com.cyvozo.gift.livetoast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

import java.util.ArrayList;

/**
 * 活动提示语View
 * 消息排队依次显示：左右滑入 --> 抖动 --> 复位，停留3秒后隐藏并显示下一条
 */
public class LiveToastView extends CustomBaseViewLinear implements Animator.AnimatorListener {

    private static final String TAG = LiveToastView.class.getSimpleName();

    private View container;

    private ImageView leftIcon;

    private View rightView;

    private ImageView bellIcon;

    private TextView messageText;

    private AnimatorSet animatorSet;

    ObjectAnimator slideRightAnimator;

    ObjectAnimator slideLeftAnimator;

    ObjectAnimator shakeAnimator;

    ObjectAnimator resetAnimator;

    private boolean isShowing = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ArrayList<String> messageQueue = new ArrayList<>();

    public LiveToastView(Context context) {
        super(context);
    }

    public LiveToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.de;
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.r8);
        leftIcon = (ImageView) findViewById(R.id.r9);
        rightView = findViewById(R.id.r_);
        bellIcon = (ImageView) findViewById(R.id.ra);
        messageText = (TextView) findViewById(R.id.rb);
        initAnimators();
    }

    /**
     * 活动提示语组件 左拉-->右拉-->抖动-->复位
     */
    public void initAnimators() {
        // The layout-params width can be read before measurement, so the bell's pivot does not
        // depend on a layout pass having run.
        int width = bellIcon.getLayoutParams().width;
        //左拉出来;
        slideLeftAnimator = ObjectAnimator.ofFloat(leftIcon, View.TRANSLATION_X, -ResourceUtils.getScreenMetrics().getWidth(), (int) (AndroidUnit.DP.toPx(12.0F) + 0.5f));
        slideLeftAnimator.setInterpolator(new LinearInterpolator());
        slideLeftAnimator.setDuration(500L);

        //右侧滑入;
        slideRightAnimator = ObjectAnimator.ofFloat(rightView, View.TRANSLATION_X, ResourceUtils.getScreenMetrics().getWidth(), (int) (AndroidUnit.DP.toPx(12.0F) + 0.5f));
        slideRightAnimator.setInterpolator(new LinearInterpolator());
        slideRightAnimator.setDuration(500L);

        //摇晃;
        shakeAnimator = ObjectAnimator.ofFloat(bellIcon, View.ROTATION, 16, -16);
        // The rotation pivots at half the declared width, which is the bell's horizontal centre
        // when that width is a fixed pixel size.
        bellIcon.setPivotX(width / 2);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE with 3 repeats gives four 120ms passes, 16→-16, -16→16, 16→-16, -16→16, so the
        // shake lasts 480ms and ends at 16 degrees, which is why the reset animator starts from
        // 16.
        shakeAnimator.setRepeatCount(3);
        shakeAnimator.setDuration(120L);
        //恢复;
        resetAnimator = ObjectAnimator.ofFloat(bellIcon, View.ROTATION, 16, 0);
        bellIcon.setPivotX(width / 2);
        resetAnimator.setDuration(80L);

        // Only these two animators report to the listener: the left slide's start marks the toast
        // as showing, and the reset's end schedules the hide.
        slideLeftAnimator.addListener(this);
        resetAnimator.addListener(this);
    }

    public void playAnimations() {
        // A new set is built per message while the four animators are reused, giving both slides
        // (500ms), then the shake (480ms), then the reset (80ms), about 1060ms before the 3s
        // pause.
        animatorSet = new AnimatorSet();
        animatorSet.play(slideLeftAnimator).with(slideRightAnimator);
        animatorSet.play(shakeAnimator).after(slideLeftAnimator);
        animatorSet.play(resetAnimator).after(shakeAnimator);
        animatorSet.start();
    }

    public void enqueueToast(String msg) {
        // Null or empty text is dropped; otherwise the message waits in the queue and playback
        // starts at once only when idle.
        if (!TextUtils.isEmpty(msg)) {
            messageQueue.add(msg);
            if (!isShowing) {
                showNextToast();
            }
        }
    }

    public void showNextToast() {
        // With an empty queue nothing plays and isShowing stays false, so the next enqueueToast
        // starts playback again.
        if (messageQueue != null && messageQueue.size() > 0) {
            // Removing index 0 keeps messages in arrival order.
            String message = messageQueue.remove(0);//取队头;
            messageText.setText(message);
            playAnimations();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Callbacks are ignored until initView has found the container.
        if (null == this.container) {
            return;
        }
        //左拉的时候;
        if (animation == slideLeftAnimator) {
            container.setVisibility(VISIBLE);
            isShowing = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (null == this.container) {
            return;
        }
        //复位后， 稍做停留;
        if (animation == resetAnimator) {
            // Runs on the main looper after 3000ms: it clears the flag, hides the container and
            // pulls the next message, which chains the queue until it is empty.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowing = false;
                    container.setVisibility(GONE);
                    showNextToast();
                }
            }, 3000L);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
