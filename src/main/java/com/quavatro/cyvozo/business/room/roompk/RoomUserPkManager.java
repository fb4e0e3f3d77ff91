/*
 * Drives the PK overlay of a room: it registers a PkMessageHandler with the room event dispatcher
 * to receive PK socket events, and checkPkStatus polls the PK state over HTTP. Each event or poll
 * result is moved to the main thread through one static main-looper Handler. There it drives a
 * window panel bound to a control layout, a rank panel drawing into the PK FrameLayout, and a
 * separate listener told about stream address, score slot and end. isPkRunning and lastStatus are
 * shared by socket events and polls. Layouts, listener and slot coordinates arrive through setters
 * after construction; null and zero checks skip work until then, and release unregisters the
 * receiver and cancels polls.
 */
package com.quavatro.cyvozo.business.room.roompk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.ValueHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoIncludeUser;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PushAddrChangeEntity;
import com.quavatro.cyvozo.business.room.roompk.listener.PkEventListener;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkMainPresenter;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkStartPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.socket.RoomEventDispatcher;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RoomUserPkManager implements PkEventListener {

    private Context context;

    /**
     * Holds the poll chains started by checkPkStatus; release clears it, which unsubscribes any
     * pending request or delay.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription(); // 保存观察事件句柄

    private boolean pkEnded = false;

    private LiveModel liveModel;

    private RoomPkWindowContract.PkWindowPresenter mainPanel; // 窗口面板presenter

    private RoomPkContract.PkPageView rankPanel; // PK面板presenter

    private PkMessageHandler statusReceiver; // pk 状态事件接收器

    /**
     * Outward listener for stream address, score slot and end; this is the roompk PkEventListener,
     * a different type from the listener-package interface this class implements.
     */
    private com.quavatro.cyvozo.business.room.roompk.PkEventListener listener; // PK事件监听器

    private FrameLayout pkLayout; // PK面板

    /* PK 槽口坐标 */
    private int viewX;

    private int viewY;

    /**
     * viewX and viewWidth stay 0 until setPkInfo runs, and while either is 0 the score-slot update
     * to the listener is skipped.
     */
    private int viewWidth;

    private int viewOffsetX;

    private int viewOffsetY;

    /**
     * Set true by start, rewards and result-countdown events, false by onPkEnd, and recomputed
     * from each polled status in fetchPkInfo.
     */
    private boolean isPkRunning;

    /**
     * Status of the last poll result handled on the main thread; start, result-countdown and end
     * events reset it to empty, and the poll's start and penalty branches run only when the new
     * status differs from it.
     */
    private String lastStatus = ""; /* # 上一次的 PK 状态 #*/

    /**
     * Static, so every instance posts its UI work to the same main-looper handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The receiver is registered at the end of construction, so socket events can arrive before
     * the layout and listener setters have run.
     */
    public RoomUserPkManager(Context context, LiveModel liveModel) {
        this.context = context;
        this.liveModel = liveModel;
        mainPanel = new PkStartPresenter(liveModel, false);
        rankPanel = new PkMainPresenter(liveModel, false);
        rankPanel.setCallback(this);
        resetPanels();
        bindStatusReceiver();
    }

    public RoomUserPkManager setWindowLayout(RoomPkWindowControlLayout controlLayout) {
        mainPanel.bindControlLayout(controlLayout);
        return this;
    }

    public RoomUserPkManager setPkLayout(FrameLayout pkLayout) {
        this.pkLayout = pkLayout;
        return this;
    }

    public boolean isPkRunning() {
        return isPkRunning;
    }

    /**
     * Unregisters any earlier receiver first, so this manager keeps at most one receiver
     * registered with the dispatcher.
     */
    private void bindStatusReceiver() {
        if (statusReceiver != null) {
            RoomEventDispatcher.getInstance().removeListener(statusReceiver);
            statusReceiver = null;
        }
        statusReceiver = new PkMessageHandler();
        statusReceiver.setListener(this);
        RoomEventDispatcher.getInstance().addListener(statusReceiver);
    }

    @Override
    public void onPkStart(final PKStartEntity entity) {
        isPkRunning = true;
        lastStatus = "";
        if (entity != null) {
            // An animation_cd of 0 falls back to 10 seconds, and the countdown loses that time:
            // countdown 300 with animation_cd 0 becomes 290, and the panels appear 10,000 ms
            // later.
            long animationCd = entity.animation_cd == 0 ? 10 : entity.animation_cd;
            entity.countdown -= animationCd; // # 动画时间由显示时间减去 #
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The stream address is passed on only when both sides are present; this step
                    // runs for public rooms too.
                    if (listener != null && entity.home != null && entity.away != null) {
                        String stream_addr = entity.stream_addr;
                        listener.onPkRatioUpdate(stream_addr);
                    }
                }
            });

            // Score slot and panels are handled only when no room model is held or the room is not
            // public.
            if (liveModel == null || !liveModel.isPublic()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && viewX != 0 && viewWidth != 0) {
                            listener.onPkScoreUpdate(viewOffsetX, viewX, viewOffsetY, viewY, viewWidth);
                        }
                    }
                });

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mainPanel != null) {
                            mainPanel.onStart(entity);
                        }
                        if (pkLayout != null && rankPanel != null) {
                            rankPanel.showStart(pkLayout, entity);
                            rankPanel.updateProgress(viewOffsetX, viewX, viewOffsetY, viewY);
                        }
                    }
                }, animationCd * 1000);
            }
        }
    }

    @Override
    public void onRewards(final List<PKReward> rewards) {
        isPkRunning = true;
        if (rankPanel != null || rewards != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rankPanel.applyRewards(rewards);
                }
            });
        }
    }

    @Override
    public void onResultCountdown(final PKResultCountdownEntity entity) {
        isPkRunning = true;
        if (entity != null) {
            lastStatus = "";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mainPanel != null) {
                        rankPanel.showResultCountdown(entity);
                    }
                }
            });
        }
    }

    @Override
    public void onResult(final PKResultEntity entity) {
        if (entity != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rankPanel != null) {
                        rankPanel.showResult(entity);
                    }

                }
            });
        }
    }

    @Override
    public void onPushAddrChange(PushAddrChangeEntity pushAddrChangeEntity) {

    }

    @Override
    public void onRankingList(final PKRankingListModel rankingList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("alex", "RoomUserPkManager");
                if (rankPanel != null) {
                    rankPanel.showRanking(rankingList);
                }
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rankPanel != null) {
                    rankPanel.setDocText(message);
                }
            }
        });
    }

    @Override
    public void onMessagePair(String winner, String loser) {
    }

    @Override
    public void onPkEnd(PKEndEntity entity) {
        // Clearing lastStatus makes the next poll treat its status as new; panels are reset on the
        // main thread because they touch views.
        lastStatus = "";
        isPkRunning = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetPanels();
                pkEnded = true;
                if (listener != null) {
                    listener.onPkEnd();
                }
            }
        });
    }

    public RoomUserPkManager setListener(com.quavatro.cyvozo.business.room.roompk.PkEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Null checks let this run before the layouts are set, as it does from the constructor.
     */
    private void resetPanels() {
        if (mainPanel != null) {
            mainPanel.release();
        }
        if (pkLayout != null) {
            pkLayout.removeAllViews();
        }
        if (mainPanel != null) {
            mainPanel.release();
        }
    }

    /**
     * The rank panel is released, pending polls are cancelled and the receiver is unregistered
     * before the panels are reset.
     */
    public void release() {
        if (rankPanel != null) {
            rankPanel.release();
        }

        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (statusReceiver != null) {
            RoomEventDispatcher.getInstance().removeListener(statusReceiver);
            statusReceiver = null;
        }
        resetPanels();
    }

    /**
     * 获取PK状态
     */
    public void checkPkStatus() {
        // Seconds the poll result is held back before display; the second filter sets it, and both
        // the delay and the countdown below read it. It stays 0 unless an empty status follows a
        // non-empty one.
        final ValueHolder<Long> delayValue = ValueHolder.of(0L);

        // 公开直播间不主动请求 PK 状态
        if (liveModel != null && liveModel.isPublic()) {
            return;
        }
        // The first filter drops the answer and runs onPkEnd when the status check in fetchPkInfo
        // left isPkRunning false.
        Subscription subscription = fetchPkInfo().filter(new Func1<HttpResponse2<PKInfoEntity>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<PKInfoEntity> response) {
                if (!isPkRunning) {
                    onPkEnd(null);
                }
                return isPkRunning;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<HttpResponse2<PKInfoEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<PKInfoEntity> response) {

                        PKInfoEntity entity = response.getData();

                        // Empty status after a non-empty recorded one: announce the stream and
                        // work out how much of the start animation is still left to wait.
                        if (TextUtils.equals("", entity.status) && !TextUtils.equals("", lastStatus)) {
                            listener.onPkRatioUpdate(entity.stream_addr);
                            // With either value 0 nothing can be derived, so a 1 s delay is used.
                            if (entity.animation_cd == 0 || entity.pk_duration == 0) {
                                delayValue.set(1L);
                            } else {
                                // Remaining animation = animation_cd minus time already elapsed:
                                // animation_cd 10, pk_duration 300, countdown 295 gives 10 - 5 = 5
                                // s; countdown 280 gives -10, which is raised to 1 s.
                                long delayTemp = entity.animation_cd - (entity.pk_duration - entity.countdown);
                                if (delayTemp <= 0) {
                                    delayTemp = 1L;
                                }
                                delayValue.set(delayTemp);
                            }
                        } else if (TextUtils.equals("penalty", entity.status) && !TextUtils.equals("penalty", lastStatus)) {/* * 惩罚阶段刚开始 * */
                            listener.onPkRatioUpdate(entity.stream_addr);
                        }
                        // Answers go on to display only when a room model is held and it is not
                        // public; the ratio callbacks above run either way.
                        return liveModel != null && !liveModel.isPublic();
                    }
                })

                .delay(new Func1<HttpResponse2<PKInfoEntity>, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(HttpResponse2<PKInfoEntity> response) {
                        // read per answer, once the filter above has set it
                        return Observable.timer(delayValue.get(), TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<PKInfoEntity>>() {
                    @Override
                    public void call(HttpResponse2<PKInfoEntity> response) {


                        // The score slot is pushed on every poll that gets this far, whatever its
                        // status.
                        if (listener != null && viewX != 0 && viewWidth != 0) {
                            listener.onPkScoreUpdate(viewOffsetX, viewX, viewOffsetY, viewY, viewWidth);
                        }

                        final PKInfoEntity entity = response.getData();

                        final PKInfoIncludeUser includeUser = entity.info;

                        // The countdown shown is the server value minus the delay already waited,
                        // e.g. 295 - 5 = 290.
                        final PKStartEntity pkStartEntity = new PKStartEntity();
                        /* # 计算出真实倒计时 #*/
                        pkStartEntity.countdown = entity.countdown - delayValue.get();

                        // Without both sides' info nothing more is shown and lastStatus keeps its
                        // old value.
                        if (includeUser == null) {
                            return;
                        }
                        pkStartEntity.home = includeUser.home;
                        pkStartEntity.away = includeUser.away;

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The window panel is restarted unless the previous status was
                                // penalty.
                                if (mainPanel != null && !TextUtils.equals("penalty", lastStatus)) {
                                    mainPanel.onStart(pkStartEntity);
                                }
                                if (pkLayout != null && rankPanel != null) {
                                    // The PK layout is emptied on each poll and the ratio text
                                    // refreshed; start or penalty views are rebuilt only on a
                                    // status change below.
                                    pkLayout.removeAllViews();
                                    rankPanel.setDocText(entity.ratio);

                                    if (TextUtils.equals("", entity.status) && !TextUtils.equals("", lastStatus)) {
                                        rankPanel.showStart(pkLayout, pkStartEntity);
                                        rankPanel.updateProgress(viewOffsetX, viewX, viewOffsetY, viewY);
                                    } else if (TextUtils.equals("penalty", entity.status) && !TextUtils.equals("penalty", lastStatus)) { // # 惩罚状态刚开始 #
                                        // Penalty just began: draw the progress view, then the
                                        // winner label with the countdown, then the final result.
                                        rankPanel.createProgressView(pkLayout, pkStartEntity);

                                        // # 显示胜利者 #
                                        if(entity.result != null) {
                                            // A winner of 0 selects one string resource, any other
                                            // value the other.
                                            String winnerIndexStr = entity.result.winner == 0 ? ResourceUtils.getString(com.cyvozo.lite.R.string.ia)
                                                    : ResourceUtils.getString(com.cyvozo.lite.R.string.i_);
                                            PKResultCountdownEntity resultCountdownEntity = new PKResultCountdownEntity();
                                            resultCountdownEntity.countdown = String.valueOf(pkStartEntity.countdown);
                                            resultCountdownEntity.c = winnerIndexStr;
                                            rankPanel.showResultCountdown(resultCountdownEntity);
                                        }

                                        // # 显示最终结果 #
                                        if (rankPanel != null) {
                                            rankPanel.showResult(entity.result);
                                        }
                                    }
                                }
                                // Recorded after display so the next poll compares against it,
                                // even when the layout or rank panel is missing.
                                lastStatus = entity.status;
                            }
                        });
                    }
                })
                .subscribe(new DefaultSubscriber("RoomUserPkManager  checkPkStatus"));
        // Kept so release can cancel the request or a pending delay.
        subscriptions.add(subscription);

    }

    /**
     * 获取PK当前状态的请求
     */
    private Observable<HttpResponse2<PKInfoEntity>> fetchPkInfo() {
        // Without a room model the stream is empty, so checkPkStatus does nothing.
        if (liveModel == null) {
            return Observable.empty();
        }
        return Observable.just(liveModel).flatMap(new Func1<LiveModel, Observable<HttpResponse2<PKInfoEntity>>>() {
            @Override
            public Observable<HttpResponse2<PKInfoEntity>> call(LiveModel liveModel) {
                return RoomPkNetManager.fetchPkInfo(RoomUserPkManager.this.liveModel.id);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<HttpResponse2<PKInfoEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<PKInfoEntity> response) {
                        // A failed answer or one without data tells the listener the PK ended and
                        // is dropped.
                        boolean flag = response != null && response.isSuccess() && response.getData() != null;
                        if (!flag) {
                            listener.onPkEnd();
                        }
                        return flag;
                    }
                })
                .doOnNext(new Action1<HttpResponse2<PKInfoEntity>>() {
                    @Override
                    public void call(final HttpResponse2<PKInfoEntity> response) {
                        Logger.log(true, "getPKInfo : %s", response.getErrorMessage());

                        final PKInfoEntity entity = response.getData();
                        // Any status other than "other" counts as running; the first filter in
                        // checkPkStatus acts on this value.
                        isPkRunning = !TextUtils.equals("other", entity.status);
                    }
                });
    }

    /**
     * 结合pk控件的滚动 同时滚动倒计时相标控件
     *
     * @param scrollX 每次移动的相对x轴
     * @param scrollY 每次移动的相对y轴
     */
    public void scrollPkView(@Px int scrollX, @Px int scrollY) {
        // The PK layout and the window control are scrolled by the same values so they stay
        // aligned.
        if (pkLayout != null) {
            pkLayout.scrollTo(scrollX, scrollY);
        }
        if (mainPanel != null) {
            mainPanel.scrollControl(scrollX, scrollY);
        }
    }

    /**
     * Stores the score-slot geometry read by later onPkScoreUpdate and updateProgress calls;
     * nothing is redrawn here.
     */
    public void setPkInfo(int x, int y, int w, int offsetX, int offsetY) {
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewOffsetX = offsetX;
        viewOffsetY = offsetY;
    }

    /**
     * 设置pk进度条的布局信息
     */
    public void updatePanelLayout(int x, int y, int w, int height) {
        // Values go straight to the rank panel and do not change the stored slot fields.
        if (rankPanel != null) {
            rankPanel.updateProgress(x, y, w, height);
        }
    }
}
