/*
 * Room gift-package entry button. setPackage stores a fallback model and live id, then loadPackage
 * fetches the performer's package and hands the result to setData on the main thread, or the
 * fallback on error or null. setData sizes the icon to the screen, builds the jump URL and shows
 * the count. It also starts or stops a periodic shake according to show_id and schedules a hide at
 * the package's end time. Clicks pass through the click aspect to onClickBody, which plays a press
 * animation and opens the jump URL. The periodic shake runs on a computation executor and posts
 * each shake back through handler.
 */
package com.cyvozo.gift.giftpackage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.packagenet.GiftPackageRepository;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.navigation.NavigationService;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RoomGiftPackageView extends CustomBaseViewRelative implements View.OnClickListener {
    /**
     * Static join point for onClick, built once by the static initializer before any instance
     * exists.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private static final String TAG = RoomGiftPackageView.class.getSimpleName();
    private View giftButton;
    private SimpleDraweeView giftIcon;
    private TextView countText;

    /**
     * Press animators are built once in initView; the AnimatorSet around them is rebuilt for each
     * press.
     */
    AnimatorSet pressAnimators;
    ObjectAnimator pressDownX;
    ObjectAnimator pressDownY;
    ObjectAnimator pressUpX;
    ObjectAnimator pressUpY;

    /**
     * layoutGiftIcon rebuilds the shake animators each time setData lays out the icon, so they
     * match the current icon size and pivot.
     */
    AnimatorSet shakeAnimators;
    ObjectAnimator shakeStart;
    ObjectAnimator shakeMiddle;
    ObjectAnimator shakeEnd;

    /**
     * Handler tied to the creating thread's Looper. It receives the shake posts from the
     * computation thread and the delayed expiry hide.
     */
    private Handler handler = new Handler();

    /**
     * Model from setPackage, used only as a fallback when the fetch fails or returns null.
     */
    private RoomGiftPackageModel packageModel;
    private String liveId;
    /**
     * URL opened on click. Only setData sets it, and it is kept from the previous package whenever
     * setData returns early.
     */
    private String jumpUrl;

    /**
     * Non-null while the periodic shake is scheduled; startRefresh and stopRefresh use it so
     * repeated calls have no extra effect.
     */
    private Subscription refreshSubscription;

    /**
     * Pending hide for the current package; setData removes the old one before scheduling a new
     * one.
     */
    private Runnable expireRunnable;

    static {
        initJoinPoints();
    }

    // 切面织入所需的 onClick 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("RoomGiftPackageView.java", RoomGiftPackageView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.giftpackage.RoomGiftPackageView",
                "android.view.View", "v", "", "void"), 294);
    }

    public RoomGiftPackageView(Context context) {
        super(context);
    }

    public RoomGiftPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh;
    }

    @Override
    protected void initView() {
        giftButton = findViewById(R.id.rc);
        giftButton.setOnClickListener(this);
        giftIcon = (SimpleDraweeView) findViewById(R.id.rd);
        countText = (TextView) findViewById(R.id.re);

        // Press feedback scales down to 0.8 and back to 1, 100 ms each, linear.
        pressDownX = ObjectAnimator.ofFloat(giftButton, SCALE_X, 1, 0.8f);
        pressDownX.setInterpolator(new LinearInterpolator());
        pressDownX.setDuration(100);

        pressDownY = ObjectAnimator.ofFloat(giftButton, SCALE_Y, 1, 0.8f);
        pressDownY.setInterpolator(new LinearInterpolator());
        pressDownY.setDuration(100);

        pressUpX = ObjectAnimator.ofFloat(giftButton, SCALE_X, 0.8f, 1);
        pressUpX.setInterpolator(new LinearInterpolator());
        pressUpX.setDuration(100);

        pressUpY = ObjectAnimator.ofFloat(giftButton, SCALE_Y, 0.8f, 1);
        pressUpY.setInterpolator(new LinearInterpolator());
        pressUpY.setDuration(100);
    }

    public void setPackage(RoomGiftPackageModel packageModel, String liveId, final int performerId) {
        this.packageModel = packageModel;
        this.liveId = liveId;

        // The stored model is only a fallback; what is shown normally comes from the fetch.
        loadPackage(performerId);
    }

    public void loadPackage(final int performerId) {
        // Hidden while fetching so a stale package is not shown; setData makes it visible again
        // only for a complete config.
        giftButton.setVisibility(View.GONE);
        GiftPackageRepository.getInstance().fetchPackage(performerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RoomGiftPackageModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the fallback from setPackage is shown; if that is null too,
                        // setData hides the button.
                        setData(packageModel);
                    }

                    @Override
                    public void onNext(RoomGiftPackageModel newPackageModel) {
                        applyPackage(newPackageModel);
                    }

                    public void applyPackage(RoomGiftPackageModel newPackageModel) {
                        if (newPackageModel == null) {
                            setData(packageModel);
                        } else {
                            setData(newPackageModel);
                        }
                    }
                });
    }

    public void setData(RoomGiftPackageModel pkgModel) {
        // A missing config hides the button outright.
        if (pkgModel == null || pkgModel.ext_conf == null || pkgModel.ext_conf.conf == null) {
            giftButton.setVisibility(View.GONE);
            return;
        }

        // A missing href or image returns without touching visibility; after loadPackage that
        // leaves the button GONE.
        if (pkgModel == null
                || TextUtils.isEmpty(pkgModel.ext_conf.conf.href)
                || TextUtils.isEmpty(pkgModel.ext_conf.conf.img)) {
            return;
        }

        // A missing or non-numeric count stays 0 and hides the badge. For example, "abc" gives 0
        // and hides it, while "3" shows "3".
        int countInt = 0;
        try {
            countInt = Integer.valueOf(pkgModel.count);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(pkgModel.count) && countInt != 0) {
            countText.setVisibility(VISIBLE);
            countText.setText(pkgModel.count);
        } else {
            countText.setVisibility(GONE);
        }

        // Appends bag and live ids with the right separator. "a?x=1" becomes
        // "a?x=1&bag_id=7&liveid=L", and "a" becomes "a?&bag_id=7&liveid=L".
        if (!TextUtils.isEmpty(pkgModel.ext_conf.conf.href) && pkgModel.ext_conf.conf.href.contains("?")) {
            jumpUrl = pkgModel.ext_conf.conf.href + "&bag_id=" + pkgModel.package_id + "&liveid=" + liveId;
        } else if (!TextUtils.isEmpty(pkgModel.ext_conf.conf.href)) {
            jumpUrl = pkgModel.ext_conf.conf.href + "?&bag_id=" + pkgModel.package_id + "&liveid=" + liveId;
        }

        layoutGiftIcon(giftIcon, pkgModel);

        // Shown before the show_id check, so show_id 0 hides it again right after.
        giftButton.setVisibility(VISIBLE);

        // show_id 2 shakes every 1.5 s, 0 stops shaking and hides the button, and any other value
        // stops shaking but keeps the button shown.
        if (pkgModel.ext_conf.show_id == 2) {
            startRefresh();
        } else if (pkgModel.ext_conf.show_id == 0) {
            stopRefresh();
            giftButton.setVisibility(View.GONE);
        } else {
            stopRefresh();
        }

        // Drops the previous package's pending hide so it cannot hide the new one early.
        handler.removeCallbacks(expireRunnable);
        // Remaining lifetime is treated as seconds, and only a positive value schedules a hide.
        // For example, end 1000 and server 940 give a hide after 60 000 ms; otherwise the button
        // stays until the next setData.
        if (pkgModel.ext_conf.conf.end_time - pkgModel.ext_conf.conf.server_time > 0) {
            expireRunnable = new Runnable() {
                @Override
                public void run() {
                    giftButton.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(expireRunnable, (pkgModel.ext_conf.conf.end_time - pkgModel.ext_conf.conf.server_time) * 1000);
        }
    }

    private void layoutGiftIcon(SimpleDraweeView giftIcon, RoomGiftPackageModel model) {
        final ResourceUtils resUtils = ResourceUtils.getInstance();
        // The scale factor is the shorter screen side over the config's base width, for example
        // 1080 / 750 = 1.44 on a 1080×1920 screen.
        float ratio = (float) (resUtils.getScreenWidth() < resUtils.getScreenHeight() ? resUtils.getScreenWidth() : resUtils.getScreenHeight()) / model.ext_conf.conf.base_width;

        // The button is the icon plus 30 dp of width and 20 dp of height, each rounded to pixels.
        // With ratio 1.44 and bk_width 100, the icon is 144 px wide and the button 144 + 90 = 234
        // px at density 3.
        int iconLayoutWidth = (int) (model.ext_conf.conf.bk_width * ratio) + (int) (AndroidUnit.DP.toPx(30) + 0.5f);
        int iconLayoutHeight = (int) (model.ext_conf.conf.bk_height * ratio) + (int) (AndroidUnit.DP.toPx(20) + 0.5f);

        ViewGroup.LayoutParams buttonLayoutParams = giftButton.getLayoutParams();
        buttonLayoutParams.width = iconLayoutWidth;
        buttonLayoutParams.height = iconLayoutHeight;
        giftButton.setLayoutParams(buttonLayoutParams);

        int giftIconWidth = (int) (model.ext_conf.conf.bk_width * ratio);
        int giftIconHeight = (int) (model.ext_conf.conf.bk_height * ratio);

        ViewGroup.LayoutParams giftIconLayoutParams = giftIcon.getLayoutParams();
        giftIconLayoutParams.width = giftIconWidth;
        giftIconLayoutParams.height = giftIconHeight;
        giftIcon.setLayoutParams(giftIconLayoutParams);

        ImageLoader2.loadImage(giftIcon, model.ext_conf.conf.img, ImageRequest.CacheChoice.DEFAULT);

        // The pivot sits at the bottom centre so the shake rocks the icon about its base: 0° → −8°
        // → 8° → 0°, 180 ms per step.
        shakeStart = ObjectAnimator.ofFloat(giftIcon, ROTATION, 0, -8f);
        giftIcon.setPivotY(giftIconHeight);
        giftIcon.setPivotX((giftIconWidth / 2));
        shakeStart.setInterpolator(new LinearInterpolator());
        shakeStart.setDuration(180);

        shakeMiddle = ObjectAnimator.ofFloat(giftIcon, ROTATION, -8f, 8f);
        giftIcon.setPivotY(giftIconHeight);
        giftIcon.setPivotX((giftIconWidth / 2));
        shakeMiddle.setInterpolator(new LinearInterpolator());
        shakeMiddle.setDuration(180);

        shakeEnd = ObjectAnimator.ofFloat(giftIcon, ROTATION, 8f, 0);
        giftIcon.setPivotY(giftIconHeight);
        giftIcon.setPivotX((giftIconWidth / 2));
        shakeEnd.setInterpolator(new LinearInterpolator());
        shakeEnd.setDuration(180);
    }

    /**
     * The down pair plays together, then the up pair follows pressDownX, for 200 ms in total.
     */
    public void playPressAnimation() {
        pressAnimators = new AnimatorSet();
        pressAnimators.play(pressDownX).with(pressDownY);
        pressAnimators.play(pressUpX).with(pressUpY).after(pressDownX);
        pressAnimators.start();
    }

    /**
     * Start, middle and end run in sequence for 540 ms, shorter than the 1.5 s refresh period.
     */
    public void playShakeAnimation() {
        shakeAnimators = new AnimatorSet();
        shakeAnimators.play(shakeMiddle).after(shakeStart);
        shakeAnimators.play(shakeEnd).after(shakeMiddle);
        shakeAnimators.start();
    }

    public void startRefresh() {
        if (refreshSubscription == null) {
            // The first shake fires at once (0 delay), then every 1500 ms; the null check keeps a
            // second call from scheduling a duplicate.
            refreshSubscription = RxExecutors.Computation.schedulePeriodically(new RefreshRunnable(), 0, 1500, TimeUnit.MILLISECONDS);
        }
    }

    public void stopRefresh() {
        if (refreshSubscription != null) {
            // Clearing the field lets a later startRefresh schedule again.
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    static final void onClickBody(RoomGiftPackageView view, View v, JoinPoint joinPoint) {
        // Only giftButton has this listener; the press feedback plays even when there is no URL to
        // open.
        if (v.getId() == R.id.rc) {
            view.playPressAnimation();

            if (!TextUtils.isEmpty(view.jumpUrl)) {
                ServiceCenter.get(NavigationService.class).openUrl(view.getContext(), view.jumpUrl, "");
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
        aspect.aroundClick(new RoomGiftPackageClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Runs on the computation executor, so it posts to handler to start the shake on the handler's
     * thread.
     */
    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playShakeAnimation();
                }
            });
        }
    }
}
