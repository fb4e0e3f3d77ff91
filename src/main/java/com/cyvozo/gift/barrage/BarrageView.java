/*
 * Renders one barrage item and slides it from the right edge across the screen at a constant 200
 * px per second. bindData picks one of four looks from the push model's style_template, fills in
 * text and images, measures the view and derives the duration, then starts a linear translationX
 * animation. When the slide ends, a weakly held animator listener stops any ring rotations, clears
 * the data, marks the view idle and notifies the BarrageAnimationListener. Avatar clicks are
 * routed through an AspectJ join point and RoomVisitorAspect before they reach UserClickService.
 */
package com.cyvozo.gift.barrage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.util.GiftViewUtils;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserClickService;

import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BarrageView extends CustomBaseViewLinear implements View.OnClickListener {
    /**
     * Slide length in milliseconds, recomputed on each bind from screenWidth, measuredWidth and
     * distance.
     */
    private int duration;
    /**
     * The whole view's width measured with unspecified specs, that is, its natural content width.
     */
    private int measuredWidth;
    /**
     * Extra pixels added to the width of the extra content line in the VIP layouts.
     */
    private int rightGap;
    private int screenWidth;
    private BarrageAnimationListener listener;
    private BarrageData pushData;
    /**
     * Infinite ring rotations started by startRotation; kept in fields so finishAnimation can
     * cancel them.
     */
    ObjectAnimator avatarSpin;
    ObjectAnimator badgeSpin;
    /**
     * Pixels per second, used as duration = travel * 1000 / SPEED.
     */
    private static final int SPEED = 200;

    /**
     * True from startAnimation until finishAnimation. BarrageManager binds only views for which
     * this is false.
     */
    private boolean moving = false;
    private RelativeLayout normalLayout;
    private ViewGroup contentGroup;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView levelIconView;
    private TextView nameView;
    private TextView contentView;
    private SimpleDraweeView badgeView;
    private ImageView rankIconView;
    private int cornerRadius;

    /**
     * Inflated from ViewStubs on first use and null until then; showLayout skips them while they
     * are null.
     */
    private RelativeLayout vipBLayout;
    private RelativeLayout vipCLayout;

    @Override
    protected void initView() {
        contentGroup = (ViewGroup) findViewById(R.id.pc);
        avatarView = (SimpleDraweeView) findViewById(R.id.ph);
        avatarView.setOnClickListener(this);
        levelIconView = (SimpleDraweeView) findViewById(R.id.pi);
        nameView = (TextView) findViewById(R.id.pd);
        contentView = (TextView) findViewById(R.id.pg);
        badgeView = (SimpleDraweeView) findViewById(R.id.pe);
        rankIconView = (ImageView) findViewById(R.id.pf);
        cornerRadius = BarrageManager.dpToPx(getContext(), 3);
        normalLayout = (RelativeLayout) findViewById(R.id.pb);
        rightGap = DensityUtils.dpToPx(getContext(), 1) + 1;
    }

    public BarrageView(Context context) {
        super(context);
    }

    /**
     * applyStyle must run before startAnimation, because it sets the screenWidth, measuredWidth
     * and duration that the animation reads. With null data, applyStyle does nothing and the
     * animation reuses the last computed values.
     */
    public void bindData(BarrageData pushData, UserModel user) {
        this.pushData = pushData;
        //每次运动之间 都要设置内容
        applyStyle();
        startAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d5;
    }

    public void clearData() {
        this.pushData = null;
    }


    /**
     * style_template 1, 2 and 3 select the gradient normal look, VIP B and VIP C. Any other value,
     * or a null push model, gets the default look; for example, template 7 falls through to
     * showDefault.
     */
    private void applyStyle() {
        if (null != pushData) {
            BarragePushModel pushModel = pushData.getPushModel();
            if (pushModel != null) {
                Logger.debug("---->pushModel.style_template: " + pushModel.style_template);
                switch (pushModel.style_template) {
                    case 1:
                        //背景色
                        showVipLevelA();
                        break;
                    case 2:
                        //显示设计稿的布局
                        showVipLevelB();
                        break;
                    case 3:
                        //转圈跟随运动
                        showVipLevelC();
                        break;
                    default:
                        showDefault();
                        break;
                }

            } else {
                showDefault();
            }
        }
    }

    /**
     * showLayout(0) hits the fallback branch, which shows the normal layout and hides both VIP
     * layouts.
     */
    private void showDefault() {
        showLayout(0);
        bindNormalLayout();
        bindRankIcon(rankIconView);

    }

    /**
     * bindNormalLayout runs first. On API 16+ it gives contentView a fresh GradientDrawable, which
     * applyBackground then recolours.
     */
    private void showVipLevelA() {
        bindNormalLayout();
        UserModel userModel = pushData.getUser();
        BarragePushModel pushModel = pushData.getPushModel();
        showLayout(1);
        applyBackground(pushModel);
    }

    private void showVipLevelB() {
        Logger.debug("---------->showVipLevelB:");
        //显示设计稿的布局
        if (vipBLayout == null) {
            ViewStub vipBStub = (ViewStub) findViewById(R.id.pj);
            vipBLayout = (RelativeLayout) vipBStub.inflate();
            Logger.debug("---------->showVipLevelB == null:");

        }
        // Looked up across the whole view on every bind; these ids belong to the inflated VIP B
        // layout.
        SimpleDraweeView vipBAvatarView = (SimpleDraweeView) findViewById(R.id.qc);
        SimpleDraweeView vipBBadgeView = (SimpleDraweeView) findViewById(R.id.q5);
        SimpleDraweeView levelIconView = (SimpleDraweeView) findViewById(R.id.qd);
        ImageView rankIconView = (ImageView) findViewById(R.id.q6);
        TextView vipBNameView = (TextView) findViewById(R.id.q4);
        TextView vipBContentView = (TextView) findViewById(R.id.q_);
        ViewGroup vipBContentGroup = (ViewGroup) findViewById(R.id.q3);
        ImageView vipBModelView = (ImageView) findViewById(R.id.q8);
        TextView vipExtraContentView = (TextView) findViewById(R.id.q9);
        UserModel userModel = pushData.getUser();
        BarragePushModel pushModel = pushData.getPushModel();
        showLayout(2);

        bindVipContent(vipBAvatarView, vipBBadgeView, levelIconView, rankIconView, vipBNameView, vipBContentView, vipExtraContentView, userModel, pushModel, vipBContentGroup);
        // Only the model ring spins in VIP B.
        startRotation(null, vipBModelView);
    }

    private void showVipLevelC() {
        Logger.debug("---------->showVipLevelC:");
        //转圈跟随运动
        if (vipCLayout == null) {
            ViewStub vipCStub = (ViewStub) findViewById(R.id.pl);
            vipCLayout = (RelativeLayout) vipCStub.inflate();
            Logger.debug("---------->showVipLevelC == null:");

        }
        SimpleDraweeView vipCAvatarView = (SimpleDraweeView) findViewById(R.id.q0);
        SimpleDraweeView vipCBadgeView = (SimpleDraweeView) findViewById(R.id.pq);
        SimpleDraweeView vipCLevelIcon = (SimpleDraweeView) findViewById(R.id.q1);
        ImageView vipCRankIcon = (ImageView) findViewById(R.id.pr);
        TextView vipCName = (TextView) findViewById(R.id.pp);
        TextView vipCContent = (TextView) findViewById(R.id.pv);
        ViewGroup vipCContentGroup = (ViewGroup) findViewById(R.id.po);
        ImageView vipCModelRing = (ImageView) findViewById(R.id.pt);
        ImageView vipCAvatarRing = (ImageView) findViewById(R.id.pw);
        TextView vipCExtraContentView = (TextView) findViewById(R.id.pu);
        UserModel userModel = pushData.getUser();
        BarragePushModel pushModel = pushData.getPushModel();

        showLayout(3);
        bindVipContent(vipCAvatarView, vipCBadgeView, vipCLevelIcon, vipCRankIcon, vipCName, vipCContent, vipCExtraContentView, userModel, pushModel, vipCContentGroup);
        // VIP C spins both the avatar ring and the model ring.
        startRotation(vipCAvatarRing, vipCModelRing);
    }

    /**
     * Each ring turns once every 18 s and restarts forever until cancelRotation. A null ring is
     * skipped.
     */
    private void startRotation(ImageView avatarRing, ImageView badgeView) {
        if (null != avatarRing) {
            avatarSpin = ObjectAnimator.ofFloat(avatarRing, View.ROTATION, 0f, 360f);
            avatarSpin.setDuration(18000);
            avatarSpin.setRepeatMode(ValueAnimator.RESTART);
            avatarSpin.setRepeatCount(Animation.INFINITE);
            avatarSpin.start();

        }
        if (null != badgeView) {
            badgeSpin = ObjectAnimator.ofFloat(badgeView, View.ROTATION, 0f, 360f);
            badgeSpin.setDuration(18000);
            badgeSpin.setRepeatMode(ValueAnimator.RESTART);
            badgeSpin.setRepeatCount(Animation.INFINITE);
            badgeSpin.start();
        }
    }

    /**
     * Fills a VIP layout the same way bindNormalLayout fills the normal one. It then restores and
     * recolours the content background, and recomputes the widths and the duration.
     */
    private void bindVipContent(SimpleDraweeView avatarSimpleView, SimpleDraweeView badgeSimpleView, SimpleDraweeView levelIconSimpleView, ImageView rankIconImageView, TextView nameTextView, final TextView contentTextView, final TextView extraContentTextView, UserModel userModel, BarragePushModel pushModel, final ViewGroup contentGroup) {
        if (null != pushData) {
            //头像
            BarrageManager.loadAvatar(avatarSimpleView, pushData.getAvatarUrl());
            //徽章
            String badgeUrl = pushData.getBadgeUrl();
            if (TextUtils.isEmpty(badgeUrl)) {
                badgeSimpleView.setVisibility(View.GONE);
                badgeSimpleView.setImageURI("");
            } else {
                badgeSimpleView.setVisibility(View.VISIBLE);
                // The badge url is normalised by getImageUrl before loadAvatar resizes it to
                // 72x72.
                badgeUrl = ImageUrlUtils.getImageUrl(badgeUrl);
                BarrageManager.loadAvatar(badgeSimpleView, badgeUrl);
            }
            //等级图标
            String levelIconUrl = pushData.getLevelIconUrl();
            if (TextUtils.isEmpty(levelIconUrl)) {
                levelIconSimpleView.setVisibility(View.GONE);
            } else {
                levelIconSimpleView.setVisibility(View.VISIBLE);
                GiftViewUtils.loadSmallImage(levelIconSimpleView, levelIconUrl);
            }

            //第一行文字
            nameTextView.setText(pushData.getTopText());
            //第二行文字
            contentTextView.setText(pushData.getBottomText());
            // Measures with unspecified specs to get an immediate size; the listener below sets
            // the minimum width after the real layout pass.
            contentGroup.measure(0, 0);
            // Runs once, because the listener removes itself on the first layout pass. minWidth is
            // the group's laid-out width plus 30dp; for example, 200px at density 3 gives 290px.
            // If the content line's measured width plus rightGap exceeds minWidth, the extra line
            // gets that value as a fixed width. Otherwise it gets minWidth plus rightGap as its
            // minimum width.
            contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int minWidth = contentGroup.getWidth() + BarrageManager.dpToPx(getContext(), 30);
                    contentTextView.setMinWidth(minWidth);
                    if (extraContentTextView != null) {
                        int extraMinWidth = contentTextView.getMeasuredWidth() + rightGap;
                        if (minWidth < extraMinWidth) {
                            extraContentTextView.setWidth(extraMinWidth);
                        } else {
                            extraContentTextView.setMinWidth(minWidth + rightGap);
                        }

                    }
                }
            });
            //根据男女区分颜色
            if (null != userModel) {
                // Gender 0 takes colour bq; any other value takes br.
                int gender = userModel.gender;
                //男女昵称字体颜色区分
                if (gender == 0) {
                    nameTextView.setTextColor(getContext().getResources().getColor(R.color.bq));
                } else {
                    nameTextView.setTextColor(getContext().getResources().getColor(R.color.br));
                }
            }
            //用户等级图标显示
            bindRankIcon(rankIconImageView);
            // The layout's own background is kept in a tag and restored on every bind.
            Drawable layoutBackground = (Drawable) contentTextView.getTag(R.id.q_);
            if (layoutBackground == null) {
                layoutBackground = contentTextView.getBackground();
                contentTextView.setTag(R.id.q_, layoutBackground);
            }
            contentTextView.setBackgroundDrawable(layoutBackground);
            //背景色设置
            if (pushModel != null) {
                // All four colour strings must pass isValidCode; otherwise the restored layout
                // background is left as it is.
                boolean codeHead = GiftViewUtils.isValidCode(pushModel.bg_head_color);
                boolean codeBody = GiftViewUtils.isValidCode(pushModel.bg_body_color);
                boolean codeTail = GiftViewUtils.isValidCode(pushModel.bg_tail_color);
                boolean codeBorder = GiftViewUtils.isValidCode(pushModel.bg_border_color);
                if (codeHead && codeBody && codeTail && codeBorder) {
                    int headColor = Color.parseColor(pushModel.bg_head_color);
                    int bodyColor = Color.parseColor(pushModel.bg_body_color);
                    int tailColor = Color.parseColor(pushModel.bg_tail_color);
                    int borderColor = Color.parseColor(pushModel.bg_border_color);
                    // Copies the saved drawable and mutates the copy, so recolouring never touches
                    // the saved original or anything sharing its constant state. The cast requires
                    // the layout background to be a GradientDrawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) layoutBackground.getConstantState().newDrawable().mutate();
                    int[] colors = new int[]{headColor, bodyColor, tailColor};

                    // setOrientation and setColors need API 16, so on older versions the restored
                    // background stays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gradientDrawable.setColors(colors);
                        gradientDrawable.setStroke(2, borderColor);
                        contentTextView.setBackground(gradientDrawable);
                    }

                }

            }
            // Remeasures after the text and background changes. Example: screenWidth 1080,
            // measuredWidth 420 and distance 0 give (1080+420+0)*1000/200 = 7500 ms.
            measure(0, 0);
            measureWidths();
            duration = (screenWidth + measuredWidth + distance) * 1000 / SPEED;
        }
    }

    /**
     * 绑定普通层
     */
    private void bindNormalLayout() {
        if (null != pushData) {
            //头像
            BarrageManager.loadAvatar(avatarView, pushData.getAvatarUrl());
            //徽章
            String badgeUrl = pushData.getBadgeUrl();

            if (TextUtils.isEmpty(badgeUrl)) {
                badgeView.setVisibility(View.GONE);
                badgeView.setImageURI("");
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeUrl = ImageUrlUtils.getImageUrl(badgeUrl);
                BarrageManager.loadAvatar(badgeView, badgeUrl);
            }

            //等级图标
            String levelIconUrl = pushData.getLevelIconUrl();
            if (TextUtils.isEmpty(levelIconUrl)) {
                levelIconView.setVisibility(View.GONE);
            } else {
                levelIconView.setVisibility(View.VISIBLE);
                GiftViewUtils.loadSmallImage(levelIconView, levelIconUrl);
            }
            //第一行文字
            nameView.setText(pushData.getTopText());
            //第二行文字
            contentView.setText(pushData.getBottomText());


            duration = (screenWidth + measuredWidth + distance) * 1000 / SPEED;

            // Runs once: sets the second line's minimum width to the group's laid-out width plus
            // 30dp.
            contentGroup.measure(0, 0);
            contentGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int dpToPx = contentGroup.getWidth() + BarrageManager.dpToPx(getContext(), 30);
                    contentView.setMinWidth(dpToPx);
                }
            });
            UserModel userModel = pushData.getUser();
            if (null != userModel) {
                int gender = userModel.gender;
                //男女昵称字体颜色区分
                if (gender == 0) {
                    nameView.setTextColor(getContext().getResources().getColor(R.color.bq));
                } else {
                    nameView.setTextColor(getContext().getResources().getColor(R.color.br));
                }
            }

            //必须先measure 再measureWidths
            measure(0, 0);
            measureWidths();
            duration = (screenWidth + measuredWidth + distance) * 1000 / SPEED;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Builds a new drawable on each bind: solid colour cj, rounded by cornerRadius
                // only at the top-right and bottom-right corners (radii are listed top-left,
                // top-right, bottom-right, bottom-left). This replaces any gradient left by an
                // earlier VIP A item.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(getContext().getResources().getColor(R.color.cj));
                gradientDrawable.setStroke(0, getContext().getResources().getColor(R.color.cj));
                float[] radii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
                gradientDrawable.setCornerRadii(radii);
                contentView.setBackground(gradientDrawable);
            }
        }
    }

    /**
     * Tints contentView's background with the head, body and tail colours from left to right and
     * adds a 2px border. This is skipped unless all four colour strings are valid.
     */
    private void applyBackground(BarragePushModel pushModel) {
        //用户等级图标显示
        bindRankIcon(rankIconView);
        //背景色
        if (pushModel != null) {
            boolean codeHead = GiftViewUtils.isValidCode(pushModel.bg_head_color);
            boolean codeBody = GiftViewUtils.isValidCode(pushModel.bg_body_color);
            boolean codeTail = GiftViewUtils.isValidCode(pushModel.bg_tail_color);
            boolean codeBorder = GiftViewUtils.isValidCode(pushModel.bg_border_color);
            if (codeHead && codeBody && codeTail && codeBorder) {
                int headColor = Color.parseColor(pushModel.bg_head_color);
                int bodyColor = Color.parseColor(pushModel.bg_body_color);
                int tailColor = Color.parseColor(pushModel.bg_tail_color);
                int borderColor = Color.parseColor(pushModel.bg_border_color);
                // The cast relies on bindNormalLayout having installed a GradientDrawable on API
                // 16+.
                GradientDrawable gradientDrawable = (GradientDrawable) contentView.getBackground();
                int[] colors = new int[]{headColor, bodyColor, tailColor};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gradientDrawable.setColors(colors);
                    gradientDrawable.setStroke(2, borderColor);
                }

            }
        }
        // Remeasures and recomputes the duration after the restyle.
        measure(0, 0);
        measureWidths();
        duration = (screenWidth + measuredWidth + distance) * 1000 / SPEED;
    }

    /**
     * 绑定用户的等级图标
     *
     * @param rankIconImageView
     */
    private void bindRankIcon(ImageView rankIconImageView) {
        if (rankIconImageView != null) {
            // Shown only when show_rank_icon is exactly 1; any other value, or missing data or
            // push model, hides the icon. The user's level and gender pick the icon.
            if (pushData != null && pushData.getPushModel() != null && pushData.getPushModel().show_rank_icon == 1) {
                GiftViewUtils.setRankLevelIcon(rankIconImageView, pushData.getUser().level, pushData.getUser().gender);
                rankIconImageView.setVisibility(View.VISIBLE);
            } else {
                rankIconImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Types 2 and 3 show VIP B or VIP C; any other value shows the normal layout. Each branch
     * makes the chosen layout visible and hides the other two, skipping any that are still null.
     */
    private void showLayout(int type) {
        if (type == 1) {
            //显示VIP按款普通样式
            //显示普通
            if (normalLayout != null) {
                normalLayout.setVisibility(View.VISIBLE);
            }
            if (null != vipBLayout) {
                vipBLayout.setVisibility(View.GONE);

            }
            if (null != vipCLayout) {
                vipCLayout.setVisibility(View.GONE);

            }
        } else if (type == 2) {
            //显示VIP的B款
            if (normalLayout != null) {
                normalLayout.setVisibility(View.GONE);
            }
            if (null != vipBLayout) {
                vipBLayout.setVisibility(View.VISIBLE);

            }
            if (null != vipCLayout) {
                vipCLayout.setVisibility(View.GONE);

            }
        } else if (type == 3) {

            //显示VIP的C款
            if (normalLayout != null) {
                normalLayout.setVisibility(View.GONE);
            }
            if (null != vipBLayout) {
                vipBLayout.setVisibility(View.GONE);

            }
            if (null != vipCLayout) {
                vipCLayout.setVisibility(View.VISIBLE);

            }
        } else {
            //显示普通
            if (normalLayout != null) {
                normalLayout.setVisibility(View.VISIBLE);
            }
            if (null != vipBLayout) {
                vipBLayout.setVisibility(View.GONE);

            }
            if (null != vipCLayout) {
                vipCLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Slides from screenWidth + distance to -(measuredWidth + 25dp) over duration milliseconds
     * with a linear interpolator. The view therefore enters just beyond the right edge and leaves
     * fully past the left. moving is set first, so BarrageManager will not rebind this view
     * mid-run.
     */
    private void startAnimation() {
        moving = true;
        AnimatorSet panelAnimatorSet = new AnimatorSet();
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth + distance, -(measuredWidth + DensityUtils.dpToPx(getContext(), 25)));
        panelAnimatorSet.play(panelAnimator);
        panelAnimatorSet.setInterpolator(new LinearInterpolator());
        panelAnimatorSet.setDuration(duration).start();
        panelAnimatorSet.addListener(new WeakAnimatorListener(this));
    }

    public interface BarrageAnimationListener {
        void onBarrageFinished(BarrageView view);
    }

    /**
     * Static, so one value serves every BarrageView. Callers set it right before bindData, which
     * reads it at once for the duration and the start offset.
     */
    private static int distance = 0;

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Static join point data describing the execution of onClick(View). It is built once in the
     * static initializer, before any click can arrive, and onClick uses it to make the per-click
     * JoinPoint.
     */
    private static JoinPoint.StaticPart clickPointcut;

    static private void initPointcut() {
        Factory factory = new Factory("BarrageView.java", BarrageView.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.barrage.BarrageView", "android.view.View", "v", "",
                "void"), 540);

    }

    static {
        initPointcut();
    }

    /**
     * Runs when the aspect proceeds with a BarrageClickClosure. A click reaches onUserClick, with
     * the item's user, only if it is on the avatar view, data is bound and UserClickService is
     * available.
     */
    final static void onAvatarClick(BarrageView barrageView, View v, JoinPoint clickPointcut) {
        if (v.getId() == R.id.ph) {
            //点击头像
            UserClickService service = ServiceCenter.get(UserClickService.class);
            if (null != service) {

                if (null != barrageView.pushData) {
                    service.onUserClick(barrageView.pushData.getUser());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Packs this view, the clicked view and the join point into a closure and passes it to
        // RoomVisitorAspect.aroundClick, which decides whether onAvatarClick runs.
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
        //经由切面分发点击
        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        aspect.aroundClick(new BarrageClickClosure(
                new Object[]{this, v, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }


    /**
     * Holds the view weakly. onAnimationEnd finishes the view if it is still reachable and
     * swallows any exception from finishAnimation. Animator.cancel also delivers onAnimationEnd,
     * so a cancelled slide finishes the same way.
     */
    private static class WeakAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<BarrageView> viewRef;

        public WeakAnimatorListener(BarrageView barrageView) {
            viewRef = new WeakReference<>(barrageView);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            BarrageView barrageView = viewRef.get();
            if (barrageView != null) {
                if (barrageView != null) {
                    try {
                        barrageView.finishAnimation();

                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * Callers measure the whole view first. This method then measures contentView and the view
     * again with unspecified specs, so measuredWidth is the natural width including the content
     * line.
     */
    private void measureWidths() {
        screenWidth = ResourceUtils.getInstance().getScreenWidth();
        contentView.measure(0, 0);
        measure(0, 0);
        measuredWidth = getMeasuredWidth();
    }


    /**
     * Rotations stop, the data clears and moving goes false before the listener is told.
     * BarrageManager's showNext may immediately bind new data to this same view.
     */
    private void finishAnimation() {
        cancelRotation();
        clearData();
        moving = false;
        listener.onBarrageFinished(this);
    }

    private void cancelRotation() {
        if (null != avatarSpin) {
            avatarSpin.cancel();
            avatarSpin = null;
        }
        if (null != badgeSpin) {
            badgeSpin.cancel();
            badgeSpin = null;
        }
    }

    public void setRightGap(int rightGap) {
        this.rightGap = rightGap;
    }

    /**
     * Returns the view itself; BarrageManager adds it to the container and toggles its visibility.
     */
    public ViewGroup getViewAttachRelativeLayout() {
        return this;
    }


    public void setListener(BarrageAnimationListener listener) {
        this.listener = listener;
    }


    public BarrageAnimationListener getBarrageAnimationListener() {
        return listener;
    }

}
