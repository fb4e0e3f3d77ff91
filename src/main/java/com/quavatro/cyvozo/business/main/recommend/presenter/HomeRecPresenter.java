/*
 * Connects the home view callback to a RecommendCardRepository built for one tab key. loadCards
 * and loadCardsAt subscribe to repository Observables and pass delivered card lists to the view. A
 * main-looper Handler runs two self-rescheduling timers: message 1 each second, and message 2 each
 * minute, which asks the view to refresh if it is at the top. onPageHidden and onPageShown share
 * isVisible and lastRefreshTime to decide, on return, between loadCardsAt and a view refresh.
 */
package com.quavatro.cyvozo.business.main.recommend.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.repository.RecommendCardRepository;
import com.quavatro.cyvozo.business.main.recommend.source.CardSource;
import com.quavatro.cyvozo.business.main.recommend.view.callback.HallViewCallback;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * 首页推荐presenter
 */
public class HomeRecPresenter {
    private HallViewCallback view;
    private CardSource repo;
    private boolean isVisible = true;
    /**
     * 页面隐藏时记录的时间
     */
    private long lastRefreshTime;

    public HomeRecPresenter(HallViewCallback view, String tabKey) {
        this.view = view;
        repo = new RecommendCardRepository(tabKey);
    }

    /**
     * 加载推荐直播tab卡片
     */
    public void loadCards(int requestType, int refreshMode) {
        // Only type 3 ends the view's refresh indicator, and only type 4 reaches the view as load
        // more. Type 0 also marks the first page loaded through ResourceUtils.
        final boolean isRefresh = requestType == 3;
        final boolean isLoadMore = requestType == 4;
        repo.loadCards(requestType, refreshMode).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleCards((ArrayList<HomeRecCard>) o);
            }

            private void handleCards(ArrayList<HomeRecCard> cards) {
                if (isRefresh) {
                    view.completeRefresh();
                }
                if (requestType == 0) {
                    ResourceUtils.setFirstPageLoaded(true);
                }
                view.onCardsLoaded(cards, isLoadMore);
            }
        });
    }

    /**
     * 加载指定范围的卡片数据
     *
     * @param range 起始; 终点;
     */
    public void loadCardsAt(int requestType, int[] range) {
        // Needs both a start and an end index. The view update is also skipped when the repository
        // delivers an empty list.
        if (range == null || range.length < 2) {
            return;
        }
        repo.loadCardsByIds(requestType, range).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleRangeCards((ArrayList<HomeRecCard>) o);
            }

            private void handleRangeCards(ArrayList<HomeRecCard> cards) {
                if (CollectionUtils.isEmpty(cards)) {
                    return;
                }
                view.onCardsUpdated(cards, range[0], range[1]);
            }
        });
    }

    public void onPageShown(int requestType, int refreshMode) {
        isVisible = false;
        // 180000 ms is three minutes. For example, a page shown 120 s after being hidden calls
        // loadCardsAt, while one shown after 200 s triggers a view refresh.
        if ((System.currentTimeMillis() - lastRefreshTime) < 180000L) {
            loadCardsAt(1, new int[]{});
        } else {
            view.triggerRefresh();
        }
    }

    public void onPageHidden() {
        // The time is stamped only if onPageShown ran since the last hide, so repeated hides keep
        // the first stamp.
        if (!isVisible) {
            lastRefreshTime = System.currentTimeMillis();
        }
        isVisible = true;
    }

    /**
     * 每秒循环发送一次消息1
     */
    public void scheduleCardTick() {
        // Cancelling first keeps at most one tick pending, so repeated calls do not stack timers.
        cancelCardTick();
        uiHandler.sendEmptyMessageDelayed(1, 1 * 1000);
    }

    public void cancelCardTick() {
        uiHandler.removeMessages(1);
    }

    public int getCardCount() {
        return repo.getCardCount();
    }

    public boolean hasMoreCards() {
        return repo.hasMore();
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scheduleCardTick();
                    break;
                case 2:
                    if (view != null) {
                        // Refreshes and then re-arms itself, so auto refresh repeats every minute
                        // until cancelAutoRefresh. It stops if view is null.
                        view.refreshIfAtTop();
                        scheduleAutoRefresh();
                    }
                    break;
            }
        }
    };

    public void scheduleAutoRefresh() {
        cancelAutoRefresh();
        uiHandler.sendEmptyMessageDelayed(2, 60000L);
    }

    public void cancelAutoRefresh() {
        uiHandler.removeMessages(2);
    }
}
