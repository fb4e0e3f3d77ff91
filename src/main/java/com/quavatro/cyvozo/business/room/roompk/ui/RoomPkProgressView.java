/*
 * Draws a PK score bar as a FrameLayout that a presenter drives through the PkDisplayView
 * callbacks. A two-segment weighted bar splits the width by the first user's share, and text views
 * around it show both incomes, a mm:ss countdown, the result and the top contributor. A bet entry
 * appears once a bet doc arrives. start reads the seconds stored by setCountDownTime, so that call
 * must come first. release stops the countdown and drops the presenter, and taps on the bar or on
 * the bet entry's introduce view are wrapped in a join point and handed to
 * RoomVisitorAspect.aroundClick.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.view.RankingListDialog;
import com.quavatro.cyvozo.business.room.roompk.PkCountdownHelper;
import com.quavatro.cyvozo.business.room.roompk.RoomPkContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetDocEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.ui.dialog.IntroduceDialog;
import com.quavatro.cyvozo.business.room.roompk.ui.view.BetEntryView;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Locale;

import rx.Subscription;

/**
 * PK progress bar over the room: the blue (first) and red (second) share of the income, both
 * incomes, the countdown, the result and the bet entry. A click on it opens the PK ranking list.
 */
public class RoomPkProgressView extends FrameLayout implements RoomPkContract.PkDisplayView, View.OnClickListener {
    /**
     * Static description of onClick's execution. It is built once in the static initializer and
     * passed to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomPkProgressView.java", RoomPkProgressView.class);
        // Signature of onClick (public, one View parameter named v, returning void), so the join
        // point made in onClick describes that method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView", "android.view.View", "v", "", "void"), 0);
    }

    /**
     * Set by setPresenter and nulled by release; start and the introduce click both check it for
     * null before using it.
     */
    RoomPkContract.PkPageView presenter;
    /**
     * The room's live; handleClick needs its creator to open the ranking and does nothing while it
     * is null.
     */
    private LiveModel liveModel;
    /**
     * Seconds stored by setCountDownTime; only start reads them.
     */
    private long countDownTime;
    private PKStartEntity startData;
    /**
     * Users last passed to setUsers; showResult matches the winner uid against these two.
     */
    private PKUserInfo first;
    private PKUserInfo second;
    /**
     * Running countdown subscription, or null; startCountdown replaces it and stopCountdown
     * unsubscribes and clears it.
     */
    private Subscription countdown;

    private final View blueBar;
    private final View redBar;
    private final TextView blueIncome;
    private final TextView redIncome;
    private final TextView countdownText;
    private final TextView resultText;
    private final TextView rankText;
    private final BetEntryView betEntry;

    public RoomPkProgressView(Context context) {
        super(context);
        // 16 dp in pixels, used both as the bar height and as the countdown text's top margin, so
        // the time sits just under the bar.
        int barHeight = (int) AndroidUnit.DP.toPx(16);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        blueBar = new View(context);
        blueBar.setBackgroundColor(Color.parseColor("#3F8CFF"));
        redBar = new View(context);
        redBar.setBackgroundColor(Color.parseColor("#FF4E6A"));
        // Both segments get zero width and weight 0.5, so they split the width evenly until
        // setUsers changes the weights to ratio and 1 - ratio.
        bar.addView(blueBar, new LinearLayout.LayoutParams(0, barHeight, 0.5f));
        bar.addView(redBar, new LinearLayout.LayoutParams(0, barHeight, 0.5f));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

        blueIncome = addText(Gravity.TOP | Gravity.LEFT);
        redIncome = addText(Gravity.TOP | Gravity.RIGHT);
        countdownText = addText(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((LayoutParams) countdownText.getLayoutParams()).topMargin = barHeight;
        resultText = addText(Gravity.CENTER);
        // Stays hidden until showResultCountdown or showResult gives it text.
        resultText.setVisibility(GONE);
        rankText = addText(Gravity.BOTTOM | Gravity.LEFT);

        betEntry = new BetEntryView(context);
        // Stays hidden until showBetDoc receives a non-null doc.
        betEntry.setVisibility(GONE);
        // The listener keeps this view so that at tap time it can reach the presenter's doc text
        // and a context.
        betEntry.setOnIntroduceListener(new IntroduceClickListener(this));
        addView(betEntry, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        // A tap anywhere on the bar goes through onClick to the ranking dialog.
        setOnClickListener(this);
    }

    /**
     * Adds a white 12sp wrap-content TextView at the given gravity and returns it; views added
     * later draw on top in a FrameLayout.
     */
    private TextView addText(int gravity) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return textView;
    }

    /**
     * Seconds the PK still runs; start() counts them down.
     */
    public void setCountDownTime(long seconds) {
        this.countDownTime = seconds;
    }

    /**
     * A non-null entity resets the bar to home as first and away as second at an even 0.5 split
     * and hides any old result; null is only stored.
     */
    public void setStartData(PKStartEntity startData) {
        this.startData = startData;
        if (startData != null) {
            initUsers(startData.home, startData.away, 0.5);
        }
    }

    /**
     * Starts the countdown and asks the presenter for the bet doc.
     */
    public void start() {
        // A new PK hides the previous result before the timer starts.
        resultText.setVisibility(GONE);
        startCountdown(countDownTime);
        if (presenter != null) {
            presenter.fetchBetDoc();
        }
    }

    private void startCountdown(long seconds) {
        // Any earlier timer is stopped first, so two countdowns never write the same text.
        stopCountdown();
        // Zero or negative seconds show 00:00 and start no timer, so isCounting stays false.
        if (seconds <= 0) {
            countdownText.setText(formatTime(0));
            return;
        }
        // The seconds are cast to int, and each tick writes the remaining seconds it is given as
        // mm:ss.
        countdown = PkCountdownHelper.startCountdown((int) seconds, new PkCountdownHelper.CountdownListener() {
            @Override
            public void onTick(Integer left) {
                countdownText.setText(formatTime(left));
            }
        });
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.unsubscribe();
            countdown = null;
        }
    }

    /**
     * True while a subscription exists and has not been unsubscribed; the ranking dialog receives
     * this flag.
     */
    boolean isCounting() {
        return countdown != null && !countdown.isUnsubscribed();
    }

    /**
     * Zero-padded minutes and seconds in the US locale; for example 125 gives 125 / 60 = 2 and 125
     * % 60 = 5, so "02:05", and minutes are not capped, so 3600 gives "60:00".
     */
    static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Shows each income, using empty text for a null user, and sets the weights; ratio 0.7 gives
     * blue 0.7 and red 0.3, so 70% of the width goes to the first user.
     */
    private void setUsers(PKUserInfo first, PKUserInfo second, double ratio) {
        this.first = first;
        this.second = second;
        blueIncome.setText(first == null ? "" : String.valueOf(first.getIncome()));
        redIncome.setText(second == null ? "" : String.valueOf(second.getIncome()));
        ((LinearLayout.LayoutParams) blueBar.getLayoutParams()).weight = (float) ratio;
        ((LinearLayout.LayoutParams) redBar.getLayoutParams()).weight = (float) (1 - ratio);
        // Weights changed in place on existing LayoutParams take effect only after a layout
        // request.
        blueBar.requestLayout();
        redBar.requestLayout();
    }

    @Override
    public void initUsers(PKUserInfo first, PKUserInfo second, double ratio) {
        // initUsers hides the result text, while updateUsers keeps it, so score updates during the
        // result phase leave it showing.
        resultText.setVisibility(GONE);
        setUsers(first, second, ratio);
    }

    @Override
    public void updateUsers(PKUserInfo first, PKUserInfo second, double ratio) {
        setUsers(first, second, ratio);
    }

    /**
     * Places the bar: x and y are its offsets in the parent, width and height its size (a zero
     * width leaves the layout as it is).
     */
    @Override
    public void updateProgress(int x, int y, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A non-positive width or params without margins leave the layout untouched; null params
        // also fail the instanceof check.
        if (width <= 0 || !(params instanceof MarginLayoutParams)) {
            return;
        }
        ((MarginLayoutParams) params).leftMargin = x;
        ((MarginLayoutParams) params).topMargin = y;
        params.width = width;
        // A non-positive height keeps the current one; for example (10, 20, 300, 0) moves the bar
        // to 10,20 and sets only its width to 300.
        if (height > 0) {
            params.height = height;
        }
        // Setting the params again makes the new margins and size take effect.
        setLayoutParams(params);
    }

    /**
     * Shows the top contributor of the ranking pushed by the server.
     */
    @Override
    public void showRanking(PKRankingListModel rankingListModel) {
        // A null model, null list or empty list clears the text; otherwise the first entry's nick
        // is shown.
        if (rankingListModel == null || rankingListModel.rank_list == null || rankingListModel.rank_list.isEmpty()) {
            rankText.setText("");
        } else {
            rankText.setText(rankingListModel.rank_list.get(0).nick);
        }
    }

    @Override
    public void showBetDoc(PKBetDocEntity betDocEntity) {
        // Any non-null doc shows the entry; the doc's content is not read here.
        betEntry.setVisibility(betDocEntity == null ? GONE : VISIBLE);
    }

    /**
     * The PK time is over: shows the entity's text and counts down the penalty time instead.
     */
    @Override
    public void showResultCountdown(PKResultCountdownEntity entity) {
        if (entity == null) {
            return;
        }
        resultText.setText(entity.c);
        resultText.setVisibility(VISIBLE);
        // A value that does not parse, including null, falls back to 0, which shows 00:00 with no
        // timer; "30" counts down from 00:30.
        long seconds = 0;
        try {
            seconds = Long.parseLong(entity.countdown);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        // Replaces any PK countdown still running, reusing the same text view.
        startCountdown(seconds);
    }

    /**
     * Names the winning side; a winner matching neither user (0 for a draw) leaves the text as is.
     */
    @Override
    public void showResult(PKResultEntity result) {
        if (result == null) {
            return;
        }
        // winner is compared with == against each uid; if it matches neither user, or both users
        // are null, the method returns before the text is made visible.
        if (first != null && result.winner == first.getUid()) {
            resultText.setText(R.string.i_);
        } else if (second != null && result.winner == second.getUid()) {
            resultText.setText(R.string.ia);
        } else {
            return;
        }
        resultText.setVisibility(VISIBLE);
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void setPresenter(RoomPkContract.PkPageView pkPageView) {
        this.presenter = pkPageView;
    }

    @Override
    public void release() {
        // After this, an introduce tap does nothing because the presenter is null; the view itself
        // stays attached.
        stopCountdown();
        presenter = null;
    }

    /**
     * Opens the contribution ranking of this room's anchor.
     */
    static final void handleClick(RoomPkProgressView progressView, View view, JoinPoint joinPoint) {
        LiveModel liveModel = progressView.liveModel;
        // Without a live and its creator, no dialog opens.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        // The viewer counts as the anchor when their uid equals the creator's id; the dialog also
        // learns whether the PK countdown is still running.
        boolean isAnchor = liveModel.creator.id == UserManager.getInstance().getUid();
        new RankingListDialog(progressView.getContext(), liveModel.creator.id, progressView.isCounting(), isAnchor).show();
    }

    @Override
    public void onClick(View view) {
        // Pairs the static onClick description with this view as this and as target, and with the
        // clicked view as the argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        Object[] args = new Object[]{this, view, joinPoint};
        // The aspect receives a closure over {this, view, joinPoint} together with the flag value
        // 69648.
        RoomVisitorAspect.getInstance().aroundClick(new RoomPkProgressClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Listener of the bet entry's introduce view: shows the PK doc text in an IntroduceDialog.
     */
    static class IntroduceClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        /**
         * Back-reference used at tap time to read the presenter and the context.
         */
        final RoomPkProgressView progressView;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("RoomPkProgressView.java", IntroduceClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView$IntroduceClickListener", "android.view.View", "v", "", "void"), 0);
        }

        IntroduceClickListener(RoomPkProgressView view) {
            this.progressView = view;
        }

        static final void handleClick(IntroduceClickListener listener, View view, JoinPoint joinPoint) {
            // Fast double taps are ignored, and so are taps after release, when the presenter is
            // null.
            if (ClickUtils.isFastDoubleClick(view) || listener.progressView.presenter == null) {
                return;
            }
            String doc = listener.progressView.presenter.getDocText();
            // Nothing opens for a null or empty doc text.
            if (TextUtils.isEmpty(doc)) {
                return;
            }
            // The dialog gets the doc as its single item.
            IntroduceDialog dialog = new IntroduceDialog(listener.progressView.getContext());
            dialog.addItem(doc);
            dialog.showIfAllowed();
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            Object[] args = new Object[]{this, view, joinPoint};
            // Same pattern as the bar's onClick: a join point and a closure over {this, view,
            // joinPoint} go to aroundClick.
            RoomVisitorAspect.getInstance().aroundClick(new RoomPkProgressItemClickClosure(args).linkClosureAndJoinPoint(69648));
        }
    }
}
