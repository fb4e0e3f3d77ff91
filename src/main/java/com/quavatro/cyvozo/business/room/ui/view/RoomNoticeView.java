/*
 * Shows room notices one at a time as a banner that slides in from the right, scrolls any text
 * that does not fit, then slides out to the left. enqueue and enqueueIfAllowed stamp each
 * RoomNoticeEvent with an increasing order value and add it to a PriorityQueue; showNext polls one
 * only while the showing flag is false. Type 1 events show plain text in normalContainer, and type
 * 2 events show colored segments in colorContainer with a click action. When the animator set
 * ends, or a notice has nothing to display, the showing flag is cleared and message 1 goes to
 * NoticeHandler, which calls showNext again. reset hides the view, drops the queue and removes
 * pending handler messages.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.SpannableBuilder;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.SwitchLiveEvent;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.PriorityQueue;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;
import rx.functions.Func1;

public class RoomNoticeView extends CustomBaseViewLinear {
    /**
     * These pixel sizes are converted from dp once, in the static block at the end of the class,
     * using the application context's density.
     */
    private static final int SIXTEEN_DP_PX;
    private static final int SIXTY_EIGHT_DP_PX;
    private static final int TEN_DP_PX;
    private static final int FIFTY_SIX_DP_PX;
    /**
     * Message 1 means "try the next notice". The handler holds the view only weakly.
     */
    private Handler handler = new NoticeHandler(this);
    private TextView normalText;
    private HorizontalScrollView scrollContainer;
    private LinearLayout normalContainer;
    private TextView colorText;
    private LinearLayout colorContainer;
    private HorizontalScrollView colorScroll;
    private ImageView actionIcon;
    /**
     * These four widths are filled by measureViews and used as animation distances for the current
     * notice.
     */
    private int textWidth;
    private int normalWidth;
    private int colorTextWidth;
    private int colorContainerWidth;
    private int screenWidth;
    /**
     * Created on the first enqueue and set back to null by reset.
     */
    private PriorityQueue<RoomNoticeEvent> pendingNotices;
    private int sequence;
    private final String ellipsis = "...";
    /**
     * Set by showNotice and cleared by scheduleNext or onAnimationFinished; it keeps a second
     * notice from starting mid-animation.
     */
    private boolean showing = false;
    private boolean isBusy;

    public RoomNoticeView(Context context) {
        this(context, null);
    }

    public RoomNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isBusy = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dd;
    }

    @Override
    protected void initView() {
        this.normalContainer = (LinearLayout) findViewById(R.id.r3);
        this.scrollContainer = (HorizontalScrollView) findViewById(R.id.r4);
        this.normalText = (TextView) findViewById(R.id.iw);
        this.colorContainer = (LinearLayout) findViewById(R.id.r5);
        this.colorScroll = (HorizontalScrollView) findViewById(R.id.r6);
        this.colorText = (TextView) findViewById(R.id.r7);
        this.actionIcon = (ImageView) findViewById(R.id.k2);
        // Consuming every touch stops the user from scrolling the text, so only the translation
        // animations move it.
        this.scrollContainer.setOnTouchListener(new OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void onNoticeTimeout() {
        showNext();
    }

    /**
     * Accepts only type 2 events with a notice. userId must not be in blackList, and whiteList
     * must be non-empty and either contain blackListId or have blackListId null. For example, with
     * whiteList ["a"], "b" is dropped and null is accepted. An empty whiteList drops every event.
     */
    public void enqueueIfAllowed(RoomNoticeEvent messageEvent, String blackListId, int userId) {
        if (messageEvent != null) {
            if (messageEvent.type == 2) {
                RoomLiveNotice notice = messageEvent.notice;
                if (notice != null) {
                    ArrayList<Integer> blackList = notice.blackList;
                    if (CollectionUtils.isEmpty(blackList) || !blackList.contains(Integer.valueOf(userId))) {
                        ArrayList<String> whiteList = notice.whiteList;
                        if (!CollectionUtils.isEmpty(whiteList) && (whiteList.contains(blackListId) || blackListId == null)) {
                            enqueue(messageEvent);
                        }
                    }
                }
            }
        }
    }

    public void enqueue(RoomNoticeEvent messageEvent) {
        if (messageEvent != null) {
            if (this.pendingNotices == null) {
                this.pendingNotices = new PriorityQueue<>();
            }
            // The order stamp comes from a per-view counter that increases by one on each enqueue.
            messageEvent.order = this.sequence++;
            this.pendingNotices.add(messageEvent);
            // If a notice is already showing, this returns at once and the new event waits in the
            // queue.
            showNext();
        }
    }

    private void showNext() {
        if (!this.showing && this.pendingNotices != null && !this.pendingNotices.isEmpty()) {
            RoomNoticeEvent messageEvent = this.pendingNotices.poll();
            // A null poll still posts message 1 so the queue is checked again later.
            if (messageEvent == null) {
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessage(1);
                return;
            }
            showNotice(messageEvent);
        }
    }

    private void playEnterAnimation(RoomNoticeEvent messageEvent) {
        setVisibility(View.VISIBLE);
        AnimatorSet scheduleAnimatorSet = new AnimatorSet();
        // Containers start just inside the right edge of the screen, 10dp short of the full screen
        // width.
        float translateStart = this.screenWidth - TEN_DP_PX;
        switch (messageEvent.type) {
            case 1:
                this.normalText.setTranslationX(0.0f);
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(this.normalContainer, "translationX", translateStart, 0.0f);
                inAnimator.setDuration(2000L);
                inAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this.normalContainer, "alpha", 0.0f, 1.0f);
                fadeInAnimator.setDuration(2000L);
                fadeInAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                AnimatorSet showAnimSet = new AnimatorSet();
                showAnimSet.playTogether(inAnimator, fadeInAnimator);
                ArrayList<Animator> animSet = new ArrayList<>();
                animSet.add(showAnimSet);
                // Exit delay when the text fits; it is cut to 1000 ms when the text has to scroll.
                int delay = 4000;
                // Overflow beyond the screen less 68dp. For example, a 1080 px screen at 3x
                // density gives 1080 - 204 = 876. A 1200 px text gives 324, so the distance is 329
                // and the duration is ceil(329000 / 200) = 1645 ms, with a floor of 1000 ms.
                int scrollWidth = this.textWidth - (this.screenWidth - SIXTY_EIGHT_DP_PX);
                if (scrollWidth > 0) {
                    // Text is wider than the visible area: scroll it at 200 px per second.
                    int distance = scrollWidth + 5;
                    ObjectAnimator textAnimator = ObjectAnimator.ofFloat(this.normalText, "translationX", 0.0f, -distance);
                    textAnimator.setDuration(Math.max((int) Math.ceil(distance * 1000.0d / 200.0d), 1000L));
                    textAnimator.setStartDelay(500L);
                    textAnimator.setInterpolator(new LinearInterpolator());
                    delay = 1000;
                    animSet.add(textAnimator);
                }
                // The exit distance is capped at the screen width less 20dp, plus 10dp, so very
                // wide containers still leave in one second.
                int orgWidth = Math.min(this.screenWidth - (TEN_DP_PX * 2), this.normalWidth);
                ObjectAnimator outAnimator = ObjectAnimator.ofFloat(this.normalContainer, "translationX", 0.0f, -(TEN_DP_PX + orgWidth));
                outAnimator.setDuration(1000L);
                outAnimator.setStartDelay(delay);
                outAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
                animSet.add(outAnimator);
                // Order: a 2 s slide and fade in, an optional scroll after 0.5 s, then a 1 s slide
                // out after the delay.
                scheduleAnimatorSet.playSequentially(animSet);
                break;
            case 2:
                this.colorText.setTranslationX(0.0f);
                ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(this.colorContainer, "translationX", translateStart, 0.0f);
                appearAnimator.setDuration(1000L);
                appearAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                int texWidth = this.screenWidth;
                boolean isActionVisible = this.actionIcon.getVisibility() == View.VISIBLE;
                // Text area is the screen less 56dp, less another 16dp when the action icon is
                // visible. At 3x density on 1080 px with the icon, that is 1080 - 168 - 48 = 864.
                int textAreaWidth = (texWidth - FIFTY_SIX_DP_PX) - (isActionVisible ? SIXTEEN_DP_PX : 0);
                // Negative or zero. Continuing the example, a 1000 px text moves by -(1000 - 864 +
                // 5) = -141, and text that fits moves by 0.
                int distance = -Math.max(this.colorTextWidth - textAreaWidth + 5, 0);
                // The move runs for stayTime when it is positive, otherwise 3000 ms. It runs even
                // at distance 0, so it also sets how long the notice stays.
                long colorScrollDuration = 3000;
                if (messageEvent.notice != null && 0 < messageEvent.notice.stayTime) {
                    colorScrollDuration = messageEvent.notice.stayTime;
                }
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(this.colorText, "translationX", 0.0f, distance);
                moveAnimator.setDuration(colorScrollDuration);
                moveAnimator.setInterpolator(new LinearInterpolator());
                int orgWidthColor = Math.min(this.screenWidth - (TEN_DP_PX * 2), this.colorContainerWidth);
                ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(this.colorContainer, "translationX", 0.0f, -(TEN_DP_PX + orgWidthColor));
                disappearAnimator.setDuration(1000L);
                disappearAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
                scheduleAnimatorSet.playSequentially(appearAnimator, moveAnimator, disappearAnimator);
                break;
        }
        // The listener is attached to the whole set, so it fires once, after the last child
        // animator ends.
        scheduleAnimatorSet.addListener(new AnimationEndListener(this));
        scheduleAnimatorSet.start();
    }

    private void showNotice(RoomNoticeEvent messageEvent) {
        if (!this.showing) {
            this.showing = true;
            switch (messageEvent.type) {
                case 1:
                    // Empty content shows nothing; scheduleNext frees the slot for the next
                    // notice.
                    if (!TextUtils.isEmpty(messageEvent.content)) {
                        String showText = messageEvent.content;
                        if (!TextUtils.isEmpty(messageEvent.prefix)) {
                            showText = messageEvent.prefix + showText;
                        }
                        this.colorContainer.setVisibility(View.GONE);
                        this.normalContainer.setVisibility(View.VISIBLE);
                        this.normalText.setText(showText);
                        this.normalText.setClickable(false);
                        measureViews();
                        playEnterAnimation(messageEvent);
                        return;
                    }
                    scheduleNext();
                    return;
                case 2:
                    RoomLiveNotice notice = messageEvent.notice;
                    // notice.type 1 picks one background; any other value picks the other.
                    switch (notice.type) {
                        case 1:
                            this.colorContainer.setBackgroundResource(R.drawable.ff);
                            break;
                        default:
                            this.colorContainer.setBackgroundResource(R.drawable.fc);
                            break;
                    }
                    ArrayList<RoomLiveNotice.ConColor> contentAndColor = notice.contentAndColor;
                    if (!CollectionUtils.isEmpty(contentAndColor)) {
                        // A null item, or a color string that Color.parseColor rejects with an
                        // exception, becomes an empty segment instead of failing the whole notice.
                        Func1<RoomLiveNotice.ConColor, SpannableString> concatFunction = new Func1<RoomLiveNotice.ConColor, SpannableString>() {
                            @Override
                            public SpannableString call(RoomLiveNotice.ConColor item) {
                                return toSpannable(item);
                            }

                            public SpannableString toSpannable(RoomLiveNotice.ConColor item) {
                                SpannableString result;
                                try {
                                    if (item != null) {
                                        result = SpannableBuilder.of(item.c).color(Color.parseColor(item.cl)).build();
                                    } else {
                                        result = new SpannableString("");
                                    }
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                    result = new SpannableString("");
                                }
                                return result;
                            }
                        };
                        CharSequence content = SpannableBuilder.concat(CollectionUtils.map(contentAndColor, concatFunction));
                        // If every segment is empty, nothing is shown and the next notice is
                        // scheduled.
                        if (TextUtils.isEmpty(content)) {
                            scheduleNext();
                            return;
                        }
                        this.normalContainer.setVisibility(View.GONE);
                        // The icon is hidden when actionType is 0. This is set
                        // before measureViews so the width calculation sees it.
                        this.actionIcon.setVisibility(notice.actionType == 0 ? View.GONE : View.VISIBLE);
                        this.colorContainer.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(notice.bgColor)) {
                        }
                        this.colorText.setText(content);
                        // A new listener per notice, so a click acts on the notice currently
                        // shown.
                        this.colorContainer.setOnClickListener(new NoticeClickListener(this, notice));
                        measureViews();
                        playEnterAnimation(messageEvent);
                        return;
                    }
                    scheduleNext();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Posting message 1 instead of calling showNext directly starts the next notice on a later
     * pass of the message loop. removeMessages keeps at most one such message queued.
     */
    private void scheduleNext() {
        this.showing = false;
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Does nothing for the room creator or in HQ rooms. actionType 1 posts a SwitchLiveEvent for
     * notice.live, and 2 routes to href when it is non-empty.
     */
    private void handleAction(RoomLiveNotice notice) {
        if (notice != null && !RoomManager.isCreator() && !RoomManager.isHQRoom()) {
            switch (notice.actionType) {
                case 1:
                    EventBus.getDefault().post(new SwitchLiveEvent(notice.live));
                    return;
                case 2:
                    String href = notice.href;
                    if (!TextUtils.isEmpty(href)) {
                        RouterUtil.route(getContext(), href, "");
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Hides the view, drops all queued notices and removes every pending handler message.
     */
    public void reset() {
        clearAnimation();
        this.normalText.clearAnimation();
        this.normalContainer.clearAnimation();
        this.colorText.clearAnimation();
        this.colorContainer.clearAnimation();
        setVisibility(View.GONE);
        if (this.pendingNotices != null) {
            this.pendingNotices.clear();
            this.pendingNotices = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private void measureViews() {
        // The screen width is looked up once and then reused for later notices.
        if (this.screenWidth == 0) {
            this.screenWidth = DensityUtils.getScreenWidth(GlobalContext.getAppContext());
        }
        // A measure spec of 0 is UNSPECIFIED, so children report their natural widths rather than
        // widths clipped to the screen.
        measure(0, 0);
        this.textWidth = this.normalText.getMeasuredWidth();
        this.normalWidth = this.normalContainer.getMeasuredWidth();
        this.colorTextWidth = this.colorText.getMeasuredWidth();
        this.colorContainerWidth = this.colorContainer.getMeasuredWidth();
    }

    /**
     * Called from AnimationEndListener. It hides the view, clears showing and posts message 1,
     * which leads to showNext for the next queued notice.
     */
    private void onAnimationFinished() {
        clearAnimation();
        this.normalText.clearAnimation();
        this.normalContainer.clearAnimation();
        this.colorText.clearAnimation();
        this.colorContainer.clearAnimation();
        setVisibility(View.GONE);
        this.showing = false;
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Carries the notice being shown so that the click, once the visitor aspect allows it, acts on
     * that notice.
     */
    static class NoticeClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickStaticPart;
        final RoomNoticeView view;
        final RoomLiveNotice notice;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("RoomNoticeView.java", NoticeClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.view.RoomNoticeView$3", "android.view.View", "v", "", "void"), 354);
        }

        NoticeClickListener(RoomNoticeView view, RoomLiveNotice notice) {
            this.view = view;
            this.notice = notice;
        }

        /**
         * ClickUtils.isFastClick filters out rapid repeat taps before handleAction runs.
         */
        static final void handleClick(NoticeClickListener listener, View v, JoinPoint joinPoint) {
            if (!ClickUtils.isFastClick(v)) {
                listener.view.handleAction(listener.notice);
            }
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            // The visitor aspect decides whether handleClick runs for this click.
            JoinPoint makeJP = Factory.makeJP(clickStaticPart, this, this, v);
            RoomVisitorAspect.getInstance().aroundClick(new RoomNoticeView3AroundClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view. Messages that arrive after the
     * view has been garbage-collected are ignored.
     */
    private static class NoticeHandler extends Handler {
        private WeakReference<RoomNoticeView> viewRef;

        NoticeHandler(RoomNoticeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            RoomNoticeView view = this.viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        view.onNoticeTimeout();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Only onAnimationEnd advances the queue; cancel and repeat do nothing.
     */
    private static class AnimationEndListener implements Animator.AnimatorListener {
        private WeakReference<RoomNoticeView> viewRef;

        AnimationEndListener(RoomNoticeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            RoomNoticeView view = this.viewRef.get();
            if (view != null) {
                view.onAnimationFinished();
            }
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animation) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animation) {
        }
    }

    static {
        // Static initializers run in textual order, so these constants are set when the class is
        // initialized, before any instance uses them. GlobalContext must hold the application
        // context by then.
        int unpadding = DensityUtils.dp2px(GlobalContext.getAppContext(), 10.0f);
        TEN_DP_PX = unpadding;
        int padding = DensityUtils.dp2px(GlobalContext.getAppContext(), 68.0f);
        SIXTY_EIGHT_DP_PX = padding;
        int padding2 = DensityUtils.dp2px(GlobalContext.getAppContext(), 56.0f);
        FIFTY_SIX_DP_PX = padding2;
        int padding3 = DensityUtils.dp2px(GlobalContext.getAppContext(), 16.0f);
        SIXTEEN_DP_PX = padding3;
    }
}
