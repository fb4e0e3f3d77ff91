/*
 * Shows the user's gold count in a room as a clickable badge that can slide out of view and back
 * in. requestGoldCount fetches in/out statistics through UserInfoCtrl; on success with dm_error 0
 * it stores the point value in RoomManager, shows the view and sets the text. GoldCountEvent posts
 * also update the text while the view is attached, and counts of zero or below are throttled to
 * one update per two seconds. Clicks pass through RoomVisitorAspect before handleClick opens the
 * detail screen through DMGT, using the type from the last request. Attaching registers with the
 * EventBus; detaching cancels any pending refresh and unregisters.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.event.GoldCountEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.UserAccountInOutResultModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

public class RoomGoldCountView extends CustomBaseViewLinear implements View.OnClickListener {
    /**
     * Built once in the static block and handed to Factory.makeJP on every click, so it must exist
     * before the first onClick.
     */
    private static JoinPoint.StaticPart clickStaticPart;
    private static final String TAG;
    private Action1<HttpResponse2<UserAccountInOutResultModel>> inOutCallback;
    private int inOutType;
    protected TextView goldCountText;
    protected int goldCount = 0;
    private long lastUpdateTime = 0;
    /**
     * Throttle window for non-positive GoldCountEvent counts, in milliseconds.
     */
    private final int updateIntervalMs = 2 * 1000;
    /**
     * Largest count seen while throttled. refreshTask shows it when it fires, and the next
     * unthrottled event takes the max with it.
     */
    private int pendingCount = 0;
    /**
     * Reads pendingCount when it runs rather than when it is posted, so the largest value seen
     * during a burst is the one displayed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            RoomGoldCountView.this.setGoldCount(RoomGoldCountView.this.pendingCount);
        }
    };
    /**
     * Passed to DMGT.showRoomGoldCount on click, together with inOutType.
     */
    public String logFrom;
    private boolean requestPending = false;

    static {
        initJoinPoints();
        TAG = RoomGoldCountView.class.getSimpleName();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoomGoldCountView.java", RoomGoldCountView.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView", "android.view.View", "v", "", "void"), 286);
    }

    /**
     * Runs when the visitor aspect lets the click proceed. inOutType is whatever the latest
     * requestGoldCount stored, or 0 if none has run.
     */
    static final void handleClick(RoomGoldCountView view, View v, JoinPoint joinPoint) {
        DMGT.showRoomGoldCount(view.getContext(), view.inOutType, view.logFrom);
    }

    public RoomGoldCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inOutCallback = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {
            @Override
            public void call(HttpResponse2<UserAccountInOutResultModel> response) {
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<UserAccountInOutResultModel> response) {
                if (response != null && response.isSuccess()) {
                    handleSuccess(response);
                } else {
                    handleFailure(response);
                }
            }

            // Clears requestPending, and applies the result only when inout is present and
            // dm_error is 0.
            private void handleSuccess(HttpResponse2<UserAccountInOutResultModel> response) {
                RoomGoldCountView.this.requestPending = false;
                UserAccountInOutResultModel model = response.getData();
                if (model != null && model.inout != null) {
                    switch (model.dm_error) {
                        case 0:
                            RoomGoldCountView.this.applyInOutResult(model);
                            return;
                        default:
                            return;
                    }
                }
            }

            private void handleFailure(HttpResponse2<UserAccountInOutResultModel> response) {
                RoomGoldCountView.this.requestPending = false;
            }
        };
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected int getLayoutId() {
        return R.layout.f4;
    }

    @Override // com.quavatro.cyvozo.common.widget.CustomBaseViewLinear
    protected void initView() {
        // setGoldCount skips updates while goldCountText is still null.
        this.goldCountText = (TextView) findViewById(R.id.x0);
        setOnClickListener(this);
    }

    /**
     * Multi-seat new-UI rooms and HQ rooms return before inOutType changes. A null live goes ahead
     * with the request, and a failed response changes nothing.
     */
    public void requestGoldCount(int type, LiveModel live) {
        if (live != null) {
            if (live.isMultiWithNewUi() || live.isHqRoom()) {
                return;
            }
        }
        this.inOutType = type;
        Action1<HttpResponse2<UserAccountInOutResultModel>> action = new Action1<HttpResponse2<UserAccountInOutResultModel>>() {
            @Override
            public void call(HttpResponse2<UserAccountInOutResultModel> response) {
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<UserAccountInOutResultModel> response) {
                if (response != null && response.isSuccess()) {
                    handleSuccess(response);
                } else {
                    handleFailure(response);
                }
            }

            private void handleSuccess(HttpResponse2<UserAccountInOutResultModel> response) {
                UserAccountInOutResultModel model = response.getData();
                if (model != null && model.inout != null) {
                    // On dm_error 0 the point value goes to RoomManager and the text, and the view
                    // is made visible. Other error codes, a missing inout or a
                    // failed response leave the view as it is.
                    switch (model.dm_error) {
                        case 0:
                            RoomGoldCountView.this.applyInOutResult(model);
                            RoomManager.ins().goldCount = model.inout.point;
                            RoomGoldCountView.this.setVisibility(View.VISIBLE);
                            RoomGoldCountView.this.setGoldCount(model.inout.point);
                            return;
                        default:
                            return;
                    }
                }
            }

            private void handleFailure(HttpResponse2<UserAccountInOutResultModel> response) {
            }
        };
        // inOutType is stored before subscribing, so a click during the request already uses the
        // new type.
        UserInfoCtrl.getUserStatisticInOut(this.inOutType).subscribe(action);
    }

    /**
     * The isRegistered check keeps repeated attaches from registering the same subscriber twice.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus runs this on the main thread. A positive count is shown at once. A lower count
     * within two seconds of the last unthrottled update is deferred. For example, a count of 0 at
     * t=0 is shown, and another at t=1000 is held until 2500 ms later. lastUpdateTime changes only
     * in the unthrottled branch.
     */
    public void onEventMainThread(GoldCountEvent event) {
        if (event != null) {
            if (event.count > 0) {
                setGoldCount(event.count);
                return;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastUpdateTime < this.updateIntervalMs) {
                this.pendingCount = Math.max(this.pendingCount, event.count);
                removeCallbacks(this.refreshTask);
                // Every throttled event cancels and reposts the task, so a burst collapses into
                // one refresh 2500 ms after its last event.
                postDelayed(this.refreshTask, this.updateIntervalMs + 500);
                return;
            }
            this.lastUpdateTime = currentTime;
            removeCallbacks(this.refreshTask);
            setGoldCount(Math.max(this.pendingCount, event.count));
        }
    }

    public void setGoldCount(int count) {
        // Negative counts are ignored; zero is shown as "0".
        if (count >= 0 && this.goldCountText != null) {
            this.goldCountText.setText(String.valueOf(count));
        }
    }

    /**
     * Moves the view left by its width plus its left margin, so it clears the parent's left edge.
     * fillAfter keeps it there, and disabling it stops clicks. The layout params must be
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    public void slideOut() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int margin = params.leftMargin;
        Animation animOut = new TranslateAnimation(0.0f, (float) ((-getWidth()) - margin), 0.0f, 0.0f);
        animOut.setDuration(200L);
        animOut.setFillAfter(true);
        startAnimation(animOut);
        setEnabled(false);
    }

    /**
     * Reverses slideOut over the same distance and duration, and enables clicks again.
     */
    public void slideIn() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int margin = params.leftMargin;
        Animation animIn = new TranslateAnimation((float) ((-getWidth()) - margin), 0.0f, 0.0f, 0.0f);
        animIn.setDuration(200L);
        animIn.setFillAfter(true);
        startAnimation(animIn);
        setEnabled(true);
    }

    /**
     * Keeps RoomManager.ins().goldCount and the text in step. A null result or inout leaves both
     * untouched.
     */
    protected void applyInOutResult(UserAccountInOutResultModel result) {
        if (result != null && result.inout != null) {
            RoomManager.ins().goldCount = result.inout.point;
            setGoldCount(result.inout.point);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The visitor aspect decides whether handleClick runs for this click.
        JoinPoint makeJP = Factory.makeJP(clickStaticPart, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new RoomGoldCountViewAroundClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so a throttled refresh cannot run on a detached view.
        removeCallbacks(this.refreshTask);
        super.onDetachedFromWindow();
        unregisterEventBus();
    }
}
