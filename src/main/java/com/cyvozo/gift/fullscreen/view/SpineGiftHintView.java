/*
 * Hint bubble for a skeletal gift. showHint fills in the sender's portrait, nick and hint text,
 * then plays one AnimatorSet that grows the icon and bubble, fades in the texts and later fades
 * the whole content out. The set's listener shows the icon, avatar and badge at start, then hides
 * them and resets text alpha at the end, so each run starts from the same state. Tapping the
 * avatar goes through the click aspect, which may invoke onClickBody to send a tracking event and
 * open the sender's profile.
 */
package com.cyvozo.gift.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.navigation.NavigationService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 骨骼礼物提示语
 */

public class SpineGiftHintView extends CustomBaseViewRelative implements View.OnClickListener {
    /**
     * Static join point for onClick, built once by the static initializer and used by onClick to
     * create each click's runtime join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private RelativeLayout contentLayout;
    private RelativeLayout bubbleLayout;
    private ImageView giftIcon;
    private TextView nickText;
    private TextView hintText;
    private ImageView badgeView;
    private SimpleDraweeView avatarView;
    private AnimatorSet animatorSet;
    private ObjectAnimator nickAlphaAnimator;
    private ObjectAnimator hintAlphaAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Last model accepted by showHint; onClickBody reads the sender from it, so clicks before any
     * showHint do nothing.
     */
    private SpineHintModel hintModel;

    static {
        initJoinPoints();
    }

    // 切面织入所需的 onClick 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("SpineGiftHintView.java", SpineGiftHintView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.fullscreen.view.SpineGiftHintView",
                "android.view.View", "v", "", "void"), 159);
    }

    public SpineGiftHintView(Context context) {
        super(context);
    }

    public SpineGiftHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dj;
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findViewById(R.id.rg);
        bubbleLayout = (RelativeLayout) findViewById(R.id.ri);
        giftIcon = (ImageView) findViewById(R.id.rh);
        badgeView = (ImageView) findViewById(R.id.rk);
        avatarView = (SimpleDraweeView) findViewById(R.id.rj);
        // Only the avatar is wired to this listener, which is why onClickBody checks for its id.
        avatarView.setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.rl);
        hintText = (TextView) findViewById(R.id.rm);

        // Animators are built once here and reused by every showHint call.
        initAnimations();
    }

    private void initAnimations() {
        animatorSet = new AnimatorSet();

        ObjectAnimator iconScaleXAnimator = ObjectAnimator.ofFloat(giftIcon, SCALE_X, 0f, 1f);
        iconScaleXAnimator.setDuration(600);

        ObjectAnimator touchBubbleScaleXAnimator = ObjectAnimator.ofFloat(bubbleLayout, SCALE_X, 0f, 1f);
        touchBubbleScaleXAnimator.setDuration(600);

        ObjectAnimator touchBubbleScaleYAnimator = ObjectAnimator.ofFloat(bubbleLayout, SCALE_Y, 0f, 1f);
        touchBubbleScaleYAnimator.setDuration(600);

        nickAlphaAnimator = ObjectAnimator.ofFloat(nickText, ALPHA, 0, 1);
        nickAlphaAnimator.setDuration(100);
        nickAlphaAnimator.setStartDelay(600);

        hintAlphaAnimator = ObjectAnimator.ofFloat(hintText, ALPHA, 0, 1);
        hintAlphaAnimator.setDuration(1);
        hintAlphaAnimator.setStartDelay(650);

        // The fade-out ends at alpha 0, which is why onAnimationStart and showHint set the content
        // alpha back to 1.
        hideAnimator = ObjectAnimator.ofFloat(contentLayout, ALPHA, 1, 0);
        hideAnimator.setDuration(250);
        hideAnimator.setStartDelay(5250);

        // Every child joins with with(), so all start together and only start delays set the
        // order. Icon and bubble scale up from 0 over 0–600 ms, the nick fades in over 600–700 ms,
        // and the hint jumps to full alpha at 650 ms within 1 ms. The content then fades out over
        // 5250–5500 ms, so one run lasts about 5.5 s.
        animatorSet.play(iconScaleXAnimator)
                .with(touchBubbleScaleXAnimator)
                .with(touchBubbleScaleYAnimator)
                .with(nickAlphaAnimator)
                .with(hintAlphaAnimator)
                .with(hideAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftIcon.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                badgeView.setVisibility(View.VISIBLE);
                contentLayout.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Texts go back to alpha 0 so the next run fades them in again; icon, avatar and
                // badge become INVISIBLE, keeping their layout space, until the next start.
                nickText.setAlpha(0);
                hintText.setAlpha(0);

                giftIcon.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showHint(SpineHintModel hintModel) {
        // Without a sender there is nothing to show or link to, so the call is ignored and the
        // previous model is kept.
        if (hintModel == null || hintModel.senderUser == null) {
            return;
        }

        this.hintModel = hintModel;

        // The portrait is loaded only when non-empty; otherwise the avatar keeps whatever image it
        // already had.
        if (!StringUtils.isEmpty(hintModel.senderUser.portrait)) {
            ImageLoader3.loadImage(hintModel.senderUser.portrait, avatarView, 0, 38, 38);
        }

        nickText.setText(hintModel.senderUser.nick);
        hintText.setText(hintModel.hintContent);

        // Restores full opacity before starting, since the previous run's fade-out left the
        // content at alpha 0.
        contentLayout.setAlpha(1);
        animatorSet.start();
    }

    static final void onClickBody(SpineGiftHintView view, View v, JoinPoint joinPoint) {
        // Acts only on the avatar, and only once a model with a sender has been shown.
        if (v.getId() == R.id.rj && view.hintModel != null && view.hintModel.senderUser != null) {
            // Tracking records the sender's id as the target uid and "gift" as the entry, before
            // any navigation.
            TrackUserProfile trackUserProfileEvent = new TrackUserProfile();
            trackUserProfileEvent.obj_uid = String.valueOf(view.hintModel.senderUser.id);
            trackUserProfileEvent.enter = "gift";
            Trackers.getTracker().track(trackUserProfileEvent);

            // If no navigation service is registered, only the tracking event is sent.
            NavigationService navigationService = ServiceCenter.get(NavigationService.class);
            if (navigationService != null && view.hintModel.senderUser != null) {
                navigationService.showProfile(view.hintModel.senderUser);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 点击逻辑经由切面执行
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // The aspect decides whether the click goes on; onClickBody runs only when the aspect runs
        // the closure.
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new SpineGiftHintClosure(state).linkClosureAndJoinPoint(69648));
    }
}
