/*
 * Shows a tab's recommended cards in a two-column grid with pull-to-refresh, a load-more footer
 * and a timed count tip. HomeRecPresenter loads pages and replies through onCardsLoaded, which
 * either replaces or appends to the shared cards list before the adapter is notified. Scroll
 * callbacks from RecyclerViewScrollManager drive paging, idle reloads of the visible range,
 * auto-refresh scheduling and page-view logging through ElementPvPresenter and onShown. EventBus
 * events, received only while attached to a window, toggle pull-to-refresh, update the offline
 * banner, react to area changes and set hallState, which gates onResume.
 */
package com.quavatro.cyvozo.business.main.recommend.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent;
import com.quavatro.cyvozo.business.main.presenter.ElementPvPresenter;
import com.quavatro.cyvozo.business.main.recommend.adapter.HomeHallRecAdapter;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.recommend.manager.RecyclerViewScrollManager;
import com.quavatro.cyvozo.business.main.recommend.presenter.HomeRecPresenter;
import com.quavatro.cyvozo.business.main.recommend.view.callback.HallViewCallback;
import com.quavatro.cyvozo.business.main.ui.PullRefreshHandler;
import com.quavatro.cyvozo.business.main.ui.callback.PullRefreshCallback;
import com.quavatro.cyvozo.business.main.viewdata.CountItem;
import com.quavatro.cyvozo.business.main.viewdata.ToggleItem;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Random;

public class HomeHallRecView extends BaseTabView implements HomeHallRecAdapter.ItemLongClickListener, HallViewCallback, PullRefreshCallback {
    private HomeRecPresenter presenter;
    private HomeHallRecAdapter recAdapter;
    private FlingSpeedRecycleView recyclerView;
    private View networkErrorView;
    private InkePullToRefresh pullToRefresh;
    private HomeHallLoadMoreView loadMoreView;
    private TextView emptyView;
    private TextView tipTextView;
    /**
     * At most one visible card is animated at a time; animCard and animCardPosition track it so
     * updateAnimCard can clear it before picking the next.
     */
    private HomeRecCard animCard;
    private int animCardPosition;
    private InkeLoadingView loadingView;

    /**
     * Read from the TAB_KEY extra, defaulting to recommend; also used to filter ToggleItem events
     * and to tag the page-view log.
     */
    private String tabKey;

    /**
     * False until the first onResume, so presenter.onPageShown is only reported on later resumes.
     */
    private boolean hasAppeared;
    /**
     * Last count from a CountItem event; onResume does nothing while it is non-zero.
     */
    private int hallState;

    private AnimatorSet tipAnimator;
    private SafeGridLayoutManager layoutManager;
    private ElementPvPresenter hallHelper = new ElementPvPresenter(this);
    private Random random = new Random();

    /**
     * Handed to recAdapter.setData in init, then changed in place by the refresh and load-more
     * handlers before each adapter notification.
     */
    private ArrayList<HomeRecCard> cards;

    // set on pull to refresh, so that the refresh tip is shown once the new data arrives
    private boolean refreshPending = false;
    /**
     * True while a load-more request is pending; blocks further load-more and idle reloads until
     * handleLoadMoreData runs.
     */
    private boolean loadingMore = false;
    /**
     * Time of the last accepted pull, or -1 before the first; used to drop pulls less than a
     * second apart.
     */
    private long lastPullTime = -1;
    /**
     * Set when a scroll starts; onShown reports the time since then.
     */
    private long refreshStartTime = 0;
    /**
     * Set on scroll idle just before the page-view report is scheduled; tells onShown to log the
     * time since refreshStartTime instead of its default, and is cleared there.
     */
    private boolean scrollReported = false;

    public HomeHallRecView(Context context) {
        this(context, null);
    }

    public HomeHallRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dy);
        this.setBackgroundColor(this.getResources().getColor(R.color.cc));

        Bundle bundle = this.getViewParam().extras;

        if (bundle != null && bundle.containsKey("TAB_KEY")) {
            tabKey = bundle.getString("TAB_KEY");
        }else {
            tabKey = "recommend";
        }

        loadingView = (InkeLoadingView) findViewById(R.id.t6);

        presenter = new HomeRecPresenter(this, tabKey);

        cards = new ArrayList<>();

        // The hosting context must be an Activity, or this cast throws.
        recAdapter = new HomeHallRecAdapter((Activity) this.getContext(), tabKey, tabKey);
        recAdapter.setData(cards);
        loadMoreView = new HomeHallLoadMoreView(getContext(), tabKey);
        // Clicking the footer's finish control scrolls to the top and starts a pull refresh.
        loadMoreView.setOnLoadFinishClickListener(new HomeHallLoadMoreView.OnLoadFinishClickListener() {
            @Override
            public void onLoadFinishClick() {
                scrollToTopAndRefresh();
            }
        });
        recAdapter.addFooterView(loadMoreView);

        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.sz);
        // Two spans per row; spanSizeFor lets the adapter give some positions a span of 2 so they
        // fill a whole row.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeFor(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recAdapter);
        recyclerView.setFlingSpeedY(0.8f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HomeRecDecoration(getContext()));
        // Change animations are turned off so the notifyItemChanged calls from updateAnimCard
        // rebind rows in place without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerViewScrollManager() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Auto-refresh is scheduled only while the list sits at the top, meaning the
                    // first visible position is still within the headers.
                    if (firstVisiblePos <= recAdapter.getHeaderCount()) {
                        presenter.scheduleAutoRefresh();
                    }
                    // Marks this report as scroll-driven so onShown logs the time since the scroll
                    // began.
                    if (hallHelper != null) {
                        scrollReported = true;
                        hallHelper.showAfterDelay(0);
                    }
                    updateAnimCard();
                }
            }

            @Override
            public void onScrollStarted() {
                // Any scroll cancels a pending auto-refresh; it is scheduled again on idle if the
                // list is back at the top.
                presenter.cancelAutoRefresh();
                refreshStartTime = System.currentTimeMillis();
            }

            @Override
            public boolean isLoadMoreEnabled() {
                // Load more needs no pending request, a non-empty list, no refresh prompt in the
                // footer, and the last visible position within the presenter's card count of the
                // end: with 20 items and a threshold of 6, position 14 qualifies (14 + 6 >= 20)
                // but 13 does not.
                return !loadingMore && !CollectionUtils.isEmpty(cards) && lastVisiblePos > 0 && lastVisiblePos + getLoadmorethreshod() >= recAdapter.getItemCount() && !loadMoreView.isRefreshShown();
            }

            @Override
            public void loadMore() {
                loadingMore = true;
                // The last visible adapter position is turned into a card index by removing the
                // header count before it goes to the presenter with code 4.
                presenter.loadCards(4, lastVisiblePos - recAdapter.getHeaderCount());
            }

            @Override
            public boolean canLoadOnIdle() {
                return !loadingMore;
            }

            @Override
            public void loadOnIdle() {
                // Skips when either bound is -1; otherwise asks for the visible card range,
                // converted from adapter positions to card indices by subtracting the header
                // count.
                if (-1 != firstVisiblePos && -1 != lastVisiblePos) {
                    int headerCount = recAdapter.getHeaderCount();
                    presenter.loadCardsAt(2, new int[]{firstVisiblePos - headerCount, lastVisiblePos - headerCount});
                }
            }
        });

        pullToRefresh = (InkePullToRefresh) findViewById(R.id.sy);
        pullToRefresh.setPtrHandler(new PullRefreshHandler(pullToRefresh, 0) {

            @Override
            public void onRefresh(PtrFrameLayout ptrFrame) {

                long currentTime = System.currentTimeMillis();
                // Math.abs also treats a clock that moved backwards by under a second as a repeat;
                // the ignored pull still calls completeRefresh so the header does not stay stuck
                // in its refreshing state.
                if (-1 != lastPullTime && Math.abs(currentTime - lastPullTime) < 1000) {
                    // a second pull within one second is ignored
                    completeRefresh();
                } else {
                    lastPullTime = currentTime;
                    // Card index of the last visible row, with the header count removed.
                    int lastVisiblePos = layoutManager.findLastVisibleItemPosition() - recAdapter.getHeaderCount();
                    presenter.loadCards(3, lastVisiblePos);
                    refreshPending = true;
                }
            }
        });

        emptyView = (TextView) findViewById(R.id.fl);

        initTipAnimation();

        networkErrorView = findViewById(R.id.t4);
        // Sets the offline banner from the network state at creation; later changes arrive as
        // NetworkChangeEvent.
        updateNetworkView();
    }

    /**
     * Builds a two-step tip: a 500 ms fade-in, then after a 1200 ms pause a 700 ms slide up by 40
     * dp through a negative top margin, ending hidden, so one run lasts 2400 ms.
     */
    private void initTipAnimation() {
        tipTextView = (TextView) findViewById(R.id.t5);

        // With a single value, ofFloat only supplies the fraction from 0 to 1 that the listeners
        // read.
        ValueAnimator showAnim = ValueAnimator.ofFloat(1.0f).setDuration(500);
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tipTextView.setAlpha(animation.getAnimatedFraction());
            }
        });
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resetting the top margin undoes the slide-up left by the previous run before
                // fading in again.
                tipTextView.setVisibility(VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipTextView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                tipTextView.setLayoutParams(params);
            }
        });

        ValueAnimator animOut = ValueAnimator.ofFloat(1.0f).setDuration(700);
        animOut.setStartDelay(1200);
        animOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipTextView.getLayoutParams();
                // At fraction 0.5 on a screen of density 3, 40 dp is 120 px, so the top margin
                // becomes -(120 * 0.5) = -60 px.
                params.setMargins(0, -(int) (DensityUtils.dip2px(getContext(), 40.0f) * animation.getAnimatedFraction()), 0, 0);
                tipTextView.setLayoutParams(params);
            }
        });
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipTextView.setVisibility(GONE);
            }
        });

        tipAnimator = new AnimatorSet();
        tipAnimator.playSequentially(showAnim, animOut);
    }

    /**
     * Falls back to a single span while recAdapter is still null.
     */
    private int spanSizeFor(int position) {
        return recAdapter == null ? 1 : recAdapter.getSpanSize(position);
    }

    /**
     * The presenter's card count serves as the distance from the end at which load more is
     * allowed.
     */
    private int getLoadmorethreshod() {
        return presenter.getCardCount();
    }

    @Override
    public void loadData() {
        // Runs only once per view: the loaded flag skips later calls, and super.loadData is called
        // last.
        if (loaded) {
            return;
        }

        startLoading();
        recyclerView.scrollToPosition(0);
        // The first load is not a pull, so no count tip should follow it.
        refreshPending = false;
        presenter.loadCards(0, 0);
        super.loadData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls completeRefresh so the pull-to-refresh header is reset on each attach.
        completeRefresh();
        // The isRegistered guards keep a single EventBus registration across repeated attaches,
        // and events are received only while attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static, so shared by all instances: setting it false makes the next onResume of any instance
     * skip its work once and set it back to true.
     */
    public static boolean resumeReady = true;

    @Override
    public void onResume() {
        super.onResume();

        if (!resumeReady) {
            resumeReady = true;
            return;
        }

        // Nothing is reported or scheduled while the last CountItem count is non-zero.
        if (hallState != 0) return;

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int headerCount = recAdapter.getHeaderCount();

        // Only from the second resume on, the visible card range, with headers removed, is
        // reported as shown again.
        if (hasAppeared) {
            presenter.onPageShown(firstVisiblePos - headerCount, lastVisiblePos - headerCount);
        }
        if (firstVisiblePos <= headerCount) {
            presenter.scheduleAutoRefresh();
        }
        presenter.scheduleCardTick();
        hasAppeared = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null checks cover a pause that arrives before init has created the presenter.
        if (presenter != null) {
            presenter.cancelCardTick();
            presenter.cancelAutoRefresh();
            presenter.onPageHidden();
        }

        if (hallHelper != null) {
            hallHelper.onPause();
        }
    }

    private boolean isDataUpdatable() {
        return false;
    }

    public void stopLoading() {
        if (null != loadingView) {
            loadingView.stopLoading();
        }
    }

    private void startLoading() {
        if (null != loadingView) {
            loadingView.startLoading();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void triggerRefresh() {
        scrollToTopAndRefresh();
    }

    @Override
    public void completeRefresh() {
        if (pullToRefresh != null) {
            pullToRefresh.refreshComplete();
        }
    }

    /**
     * A null tabKey or event name matches every tab; otherwise names match case-insensitively.
     * RecBannerView posts this event with its own tabKey from its disallow-intercept listener.
     */
    public void onEventMainThread(ToggleItem toggleItem) {
        if (tabKey == null || toggleItem.name == null || tabKey.equalsIgnoreCase(toggleItem.name))
            if (pullToRefresh != null) {
                pullToRefresh.setPullRefreshEnable(toggleItem.enabled);
            }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread, so views can be
     * changed directly here.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        updateNetworkView();
    }

    /**
     * Only the two named modes change the banner; any other mode leaves its visibility as it is.
     */
    protected void updateNetworkView() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
        }
    }

    private void preloadStreams(ArrayList<HomeRecCard> cards) {
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }
        try {
            ArrayList<String> rtmpList = new ArrayList<>();
            for (HomeRecCard card : cards) {
                if (card == null || card.cover == null || card.data == null || card.data.live_info == null) {
                    continue;
                }
                LiveModel live = card.data.live_info;
                // Only cards whose live_info has a stream address and optimal equal to 0 are
                // preloaded.
                if (TextUtils.isEmpty(live.stream_addr) || live.optimal != 0) {
                    continue;
                }
                rtmpList.add(live.stream_addr);
            }

            String[] array = new String[rtmpList.size()];
            // An empty list still reaches the selector as a zero-length array.
            FastServerSelector.getInstance().preloadLiveStream(rtmpList.toArray(array));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onEventMainThread(ChatEvent chatEvent) {
        // Reacts only to the area-change content: reloads with code 2 from the last visible card,
        // jumps to the top and clears the load-more and tip flags so the old page state does not
        // carry over.
        if (null != presenter && chatEvent.content.equals("CHOICE_HALL_AREA_CHANGE_FORHOT")) {
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition() - recAdapter.getHeaderCount();
            presenter.loadCards(2, lastVisiblePos);
            recyclerView.scrollToPosition(0);
            loadingMore = false;
            refreshPending = false;
        }
    }

    @Override
    public void backToTopAndRefresh() {
        scrollToTopAndRefresh();
    }

    private void scrollToTopAndRefresh() {
        // Without the view built by init nothing happens; the refresh then runs through the
        // pull-to-refresh handler, including its one-second debounce.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (pullToRefresh != null) {
                pullToRefresh.autoRefresh();
            }
        }
    }

    @Override
    public void onCardsLoaded(ArrayList<HomeRecCard> cards, boolean loadMore) {
        // The loadMore flag from the presenter selects append versus replace.
        if (loadMore) {
            handleLoadMoreData(cards);
        } else {
            handleRefreshData(cards);
        }
    }

    private void handleRefreshData(ArrayList<HomeRecCard> cards) {
        stopLoading();

        // Cleared before the empty check so an empty response also empties the grid.
        this.cards.clear();
        if (CollectionUtils.isEmpty(cards)) {
            loadMoreView.hideAll();
            recAdapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            // With data: fill the list, set the footer, schedule auto-refresh and a page-view
            // report, show the tip if a pull started this load, preload streams and pick the
            // animated card.
            hideEmptyView();

            this.cards.addAll(cards);
            updateLoadMoreState();

            recAdapter.notifyDataSetChanged();
            presenter.scheduleAutoRefresh();
            hallHelper.showAfterDelay(1);

            if (refreshPending) {
                showRefreshTip();
                refreshPending = false;
            }

            preloadStreams(cards);

            updateAnimCard();
        }
    }

    private void handleLoadMoreData(ArrayList<HomeRecCard> cards) {
        // Cleared first so the next page can be requested whatever the outcome.
        loadingMore = false;

        if (!CollectionUtils.isEmpty(cards)) {
            this.cards.addAll(cards);
            // New cards sit just before the footer: with 18 items, 1 footer and 6 new cards the
            // inserted range starts at 18 - 1 - 6 = 11.
            recAdapter.notifyItemRangeInserted(recAdapter.getItemCount() - recAdapter.getFooterCount() - cards.size(), cards.size());
            updateAnimCard();

            preloadStreams(cards);
        } else if (presenter.hasMoreCards()) {
            loadingMore = true;
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition() - 1;
            presenter.loadCards(4, lastVisiblePos);
        }

        // Runs on every outcome so the footer reflects hasMoreCards after this page.
        updateLoadMoreState();
    }

    private void updateLoadMoreState() {
        // The footer tip shows while more cards remain; otherwise the refresh prompt, which also
        // makes isLoadMoreEnabled return false.
        if (presenter.hasMoreCards()) {
            loadMoreView.showTip();
        } else {
            loadMoreView.showRefresh();
        }
    }

    private void showRefreshTip() {
        // nextInt(11) yields 0 to 10, so the tip number is 10 to 20 inclusive.
        int tipNum = random.nextInt(11) + 10;
        String tipStr = ResourceUtils.getString(R.string.in, tipNum);
        tipTextView.setText(tipStr);

        // end() jumps a running set to its final state before the restart, so rapid refreshes
        // replay the tip from the fade-in.
        if (tipAnimator.isRunning()) {
            tipAnimator.end();
        }
        tipAnimator.start();
    }

    @Override
    public void onCardsUpdated(ArrayList<HomeRecCard> cards, int startVersion, int endVersion) {
        if (isDataUpdatable()) {
            this.cards.clear();
            this.cards.addAll(cards);
            recAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshIfAtTop() {
        if (layoutManager == null || presenter == null) {
            return;
        }
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int headerCount = recAdapter.getHeaderCount();
        if (firstVisiblePos <= headerCount) {
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition() - headerCount;
            presenter.loadCards(1, lastVisiblePos);
            recyclerView.scrollToPosition(0);
            refreshPending = false;
        }
    }

    /**
     * Keeps at most one animated card: the first visible one whose cover.style is 4 and whose
     * redirect_type is not public_live.
     */
    private void updateAnimCard() {
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int count = layoutManager.getItemCount();
        // Nothing to do with an empty adapter or when no item is laid out, where the first visible
        // position is -1.
        if (count < 1 || startIndex < 0) return;
        int lastIndex = layoutManager.findLastVisibleItemPosition();

        // The old card's flag is cleared and its row rebound before choosing again, so a card that
        // left the screen stops animating.
        if (animCard != null) {
            animCard.needAnim = false;
        }

        if (animCardPosition != -1 && animCardPosition < count) {
            recAdapter.notifyItemChanged(animCardPosition);
            animCardPosition = -1;
            animCard = null;
        }

        // Scans the visible range in order, skipping cards without cover or data; with positions 3
        // to 6 visible and style 4 at 4 and 6, position 4 is chosen.
        for (; startIndex <= lastIndex; ++startIndex) {
            HomeRecCard c = recAdapter.getCard(startIndex);
            if (c == null || c.cover == null || c.data == null) continue;
            if (c.cover.style == 4 && !TextUtils.equals("public_live", c.data.redirect_type)) {
                animCardPosition = startIndex;
                c.needAnim = true;
                animCard = c;
                break;
            }
        }

        // Rebinds the chosen row so its holder sees needAnim set to true.
        if (animCardPosition != -1 && animCardPosition < count) {
            recAdapter.notifyItemChanged(animCardPosition);
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, int position) {
        if (refreshPending) {
        }

        return false;
    }

    @Override
    public void onShown() {
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        ArrayList<HomeRecCard> list = new ArrayList();

        int firstIndex = this.layoutManager.findFirstVisibleItemPosition();
        int lastIndex = this.layoutManager.findLastVisibleItemPosition();

        if (firstIndex >= 0) {
            for (; firstIndex <= lastIndex; firstIndex++) {
                HomeRecCard card = this.recAdapter.getCard(firstIndex);
                if (card == null || card.cover == null) {
                    continue;
                }
                list.add(card);

            }

            // Default duration when the report was not caused by a scroll; after a scroll it is
            // the milliseconds since onScrollStarted.
            long v = 10000000L;

            if (scrollReported) {
                v = System.currentTimeMillis() - refreshStartTime;
            }

            if (list.size() != 0) {
                // Area code from preferences, 0 when unset.
                String area = PreferenceStore.getInstance().getString("CHOICE_AREA_ZIP", "0");
                IKLogManager.ins().sendHallRoomPVLog(list, v, tabKey, area);
            }

            // Reset so the next report uses the default unless another scroll ends first.
            scrollReported = false;
        }
    }

    public void onEventMainThread(CountItem countItem) {
        // Stores the count that gates onResume.
        if (countItem != null) hallState = countItem.count;
    }

    /**
     * Gives each card 3 dp on both sides and 6 dp below, so two cards side by side sit 3 + 3 = 6
     * dp apart, the same as the row gap; header and footer rows get no offset.
     */
    private class HomeRecDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        HomeRecDecoration(Context context) {
            spacing = DensityUtils.dip2px(context, 3.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (recAdapter == null) {
                return;
            }

            // getChildAdapterPosition returns -1 for a view with no adapter position; such views
            // get no offset.
            int position = parent.getChildAdapterPosition(view);
            if (position < 0 || position > recAdapter.getItemCount()) {
                return;
            }

            if (recAdapter.isHeaderOrFooter(position)) {
                return;
            }

            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;
        }

    }
}
