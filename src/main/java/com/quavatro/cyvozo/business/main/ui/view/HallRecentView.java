/*
 * Shows nearby live streams as a three-column grid with a full-width header row, pull-to-refresh,
 * a gender filter and an empty view. requestData asks NearFlowManager to fetch, and a NameItem
 * event later makes loadFlowData copy the manager's list into allFlows. From there
 * getFilteredFlows applies the gender filter, buildDisplayItems keeps normal live entries in
 * complete rows, and updateAdapter pushes the result into the adapter. A RankItem event changes
 * the filter and rebuilds from the already loaded flows without fetching. The scroll listener
 * records when a drag starts, and onShown uses that to report the visible live items to
 * ElementPvPresenter.trackShow. EventBus delivery only happens while the view is attached to a
 * window.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.business.main.entity.FeedUserInfoModel;
import com.quavatro.cyvozo.business.main.entity.NearFlowModel;
import com.quavatro.cyvozo.business.main.presenter.ElementPvPresenter;
import com.quavatro.cyvozo.business.main.ui.callback.PullRefreshCallback;
import com.quavatro.cyvozo.business.main.ui.adapter.HallRecentAdapter;
import com.quavatro.cyvozo.business.main.ui.PullRefreshHandler;
import com.quavatro.cyvozo.business.main.viewdata.NameItem;
import com.quavatro.cyvozo.business.main.viewdata.RankItem;
import com.quavatro.cyvozo.business.main.viewdata.ToggleItem;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.LiveTypeMapper;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;
import com.quavatro.cyvozo.mechanism.NearFlowManager;
import com.quavatro.cyvozo.mechanism.location.LocationUpdateEvent;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.permission.StatusHolder;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HallRecentView extends BaseTabView implements PullRefreshCallback {

    private static final String TAG = HallRecentView.class.getSimpleName();

    private InkeLoadingView loadingView;
    private InkePullToRefresh pullToRefresh;
    private FlingSpeedRecycleView recyclerView;
    private HallRecentAdapter adapter;
    private View emptyView;
    /**
     * The list instance given to the adapter; it is refilled in place from displayItems, so its
     * indexes match adapter positions, which onShown relies on.
     */
    private List<RecycleItem> items = null;
    private ArrayList<RecycleItem> displayItems = new ArrayList<>();
    private ArrayList<NearFlowModel> allFlows = new ArrayList<>();
    private ArrayList<NearFlowModel> filteredFlows = new ArrayList<>();
    private String tabKey;
    /**
     * Gender filter value; 3 means no filtering in getFilteredFlows, and it is persisted under
     * "select_nearby_gener".
     */
    private int genderFilter = 3;
    /**
     * Time of the last onPause; it stays 0 until the first pause, so the first onResume always
     * refetches.
     */
    private long pauseTime;
    /**
     * Last visible position captured when a drag began; onShown skips reporting if the last
     * visible position is still this value.
     */
    private int dragStartLastPosition = 0;
    private long dragStartTime = 0;
    private int firstPageSize = 16;
    private int pageSize = 15;
    private SafeGridLayoutManager layoutManager;
    /**
     * True only after the last scroll state change reached idle; a drag start is recorded only
     * from that state.
     */
    private boolean scrollIdle = true;
    /**
     * dataLoaded and dataEmpty together gate showEmptyView, so the empty view can only appear
     * after a fetched list turned out empty.
     */
    private boolean dataLoaded = false;
    private boolean dataEmpty = false;
    private ElementPvPresenter pvPresenter = new ElementPvPresenter(this);
    private boolean firstShown = false;

    public HallRecentView(Context context) {
        super(context);
    }

    public HallRecentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dz);
        setBackgroundColor(getResources().getColor(R.color.cc));
        Bundle bundle = getViewParam().extras;
        // Falls back to the fixed tab key when the view parameters carry none.
        if (bundle == null || !bundle.containsKey("TAB_KEY")) {
            this.tabKey = "neigbor";
        } else {
            this.tabKey = bundle.getString("TAB_KEY");
        }
        this.loadingView = (InkeLoadingView) findViewById(R.id.t6);
        this.emptyView = findViewById(R.id.fl);
        this.genderFilter = PreferenceStore.getInstance().getInt("select_nearby_gener", 3);
        this.recyclerView = (FlingSpeedRecycleView) findViewById(R.id.sz);
        this.recyclerView.setFlingSpeedY(0.7d);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new SafeGridLayoutManager(getContext(), 3);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return HallRecentView.this.getItemSpanSize(i);
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE; a drag
                // that begins while a fling is still settling keeps the earlier start time.
                if (i == 1 && HallRecentView.this.scrollIdle) {
                    HallRecentView.this.dragStartLastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    HallRecentView.this.dragStartTime = System.currentTimeMillis();
                } else if (i == 0) {
                    int findLastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (HallRecentView.this.pvPresenter != null) {
                        HallRecentView.this.pvPresenter.showNow();
                    }
                    // When scrolling stops with the last visible index in the first row (0 to 2),
                    // this returns before scrollIdle is updated, so it keeps its previous value.
                    if (findLastVisibleItemPosition / 3 < 1) {
                        return;
                    }
                }
                HallRecentView.this.scrollIdle = i == 0;
            }
        });
        this.items = new ArrayList<>();
        boolean isSwitchEnabled = ServiceInfoManager.getInstance().isSwitchEnabled("tongcheng_ab");
        // The "tongcheng_ab" server switch picks whether each cell shows coin or level detail at
        // the bottom.
        this.adapter = new HallRecentAdapter(getContext(), this.tabKey, isSwitchEnabled ? HallRecentAdapter.LiveHolderDetailType.BOTTOM_COIN : HallRecentAdapter.LiveHolderDetailType.BOTTOM_LEVEL);
        this.recyclerView.addItemDecoration(new HallRecentAdapter.NearbyItemDecoration(getResources().getDimensionPixelSize(R.dimen.ds), getResources().getDimensionPixelSize(R.dimen.ck)));
        this.pullToRefresh = (InkePullToRefresh) findViewById(R.id.t7);
        this.pullToRefresh.setPtrHandler(new PullRefreshHandler(this.pullToRefresh, 0) {

            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                HallRecentView.this.onPullDownRefresh();
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    // Items of view type 1 (the header) span the whole row of 3 columns.
    private int getItemSpanSize(int position) {
        // Until the adapter is created, every position takes the full row of 3.
        if (this.adapter == null) {
            return 3;
        }
        switch (this.adapter.getItemViewType(position)) {
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public void onShown() {
        if (!(this.recyclerView == null || this.recyclerView.getLayoutManager() == null || this.dragStartLastPosition == ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition())) {
            int findFirstVisibleItemPosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int size = this.items.size();
            // Nothing is reported when both first and last are 0 or the list is empty; a last
            // position past the end is clamped to the final index.
            if ((findFirstVisibleItemPosition != 0 || findLastVisibleItemPosition != 0) && size != 0) {
                if (findLastVisibleItemPosition > size - 1) {
                    findLastVisibleItemPosition = size - 1;
                }
                int visibleCount = (findLastVisibleItemPosition - findFirstVisibleItemPosition) + 1;
                if (visibleCount > 0) {
                    ArrayList<HallItemModel> arrayList = new ArrayList<>(visibleCount);
                    // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when
                    // nothing is laid out, so the start is clamped to 0.
                    int max = Math.max(findFirstVisibleItemPosition, 0);
                    int lastIndex = findLastVisibleItemPosition;
                    HallItemModel hallItemModel = null;
                    for (int position = max; position <= lastIndex; position++) {
                        RecycleItem recycleItem = this.items.get(position);
                        if (!(recycleItem == null || recycleItem.getViewType() == 1 || recycleItem.getData() == null)) {
                            NearFlowModel nearFlowModel = (NearFlowModel) recycleItem.getData();
                            if (nearFlowModel.info != null) {
                                // Only view type 2 builds a model; the variable is reset after
                                // each add so no model is reported twice.
                                if (recycleItem.getViewType() == 2) {
                                    LiveModel live = nearFlowModel.info.toLiveModel();
                                    hallItemModel = new HallItemModel();
                                    hallItemModel.live = live;
                                }
                                if (hallItemModel != null) {
                                    hallItemModel.position = position;
                                    arrayList.add(hallItemModel);
                                    hallItemModel = null;
                                }
                            }
                        }
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // The reported duration is measured from the last recorded drag start, not
                    // from when the items appeared, and is 0 when no drag has been recorded.
                    long showDuration = this.dragStartTime > 0 ? currentTimeMillis - this.dragStartTime : 0;
                    ElementPvPresenter.trackShow(arrayList, showDuration, currentTimeMillis, "near_live", getLogFilter());
                }
            }
        }
    }

    private String getLogFilter() {
        // Reads the stored preference rather than the field; both are updated together in the
        // RankItem handler.
        return String.valueOf(LiveTypeMapper.mapType(PreferenceStore.getInstance().getInt("select_nearby_gener", 3)));
    }

    @Override
    public void onResume() {
        super.onResume();
        NearFlowManager.getInstance().onResume();
        if (System.currentTimeMillis() - this.pauseTime > 60000L) {
            requestData();
        }
        if (this.pvPresenter != null) {
            this.pvPresenter.showAfterDelayOnMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pauseTime = System.currentTimeMillis();
        NearFlowManager.getInstance().onPause();
        if (this.pvPresenter != null) {
            this.pvPresenter.onPause();
        }
    }

    private void reloadData() {
        requestData();
    }

    private void requestData() {
        // Clearing both flags hides the empty-view condition until loadFlowData has read the
        // manager's list again.
        NearFlowManager.getInstance().requestData();
        this.dataLoaded = false;
        this.dataEmpty = false;
    }

    /**
     * Ends a running pull refresh, shows the loading indicator (the NameItem handler hides it
     * right after), and replaces allFlows with the manager's current list.
     */
    private void loadFlowData() {
        if (this.pullToRefresh != null && this.pullToRefresh.isRefreshing()) {
            this.pullToRefresh.refreshComplete();
        }
        showLoadingView();
        ArrayList<NearFlowModel> flows = NearFlowManager.getInstance().getNearFlowList();
        this.dataLoaded = true;
        // A null or empty list always ends here or at the next check with dataEmpty set; the empty
        // view still stays hidden while the adapter holds older items, even though allFlows is now
        // cleared.
        if (flows == null && this.allFlows.size() < 1) {
            this.dataEmpty = true;
            showEmptyView();
            return;
        }
        this.allFlows.clear();
        if (flows != null) {
            this.allFlows.addAll(flows);
        }
        if (this.allFlows.size() < 1) {
            this.dataEmpty = true;
            showEmptyView();
            return;
        }
        hideEmptyView();
        this.filteredFlows = getFilteredFlows();
        buildDisplayItems();
    }

    /**
     * Only "live" entries with info that LiveModelPredicates.isNormalLive accepts become type 2
     * items; everything else in filteredFlows is dropped.
     */
    private synchronized void buildDisplayItems() {
        List<RecycleItem> arrayList = new ArrayList<>();
        int size = this.filteredFlows.size();
        for (int index = 0; index <= size - 1; index++) {
            NearFlowModel nearFlowModel = this.filteredFlows.get(index);
            if (!(nearFlowModel == null || nearFlowModel.flow_type == null)) {
                String str = nearFlowModel.flow_type;
                if ("live".equals(str) && nearFlowModel.info != null && LiveModelPredicates.isNormalLive(nearFlowModel.info.toLiveModel())) {
                    arrayList.add(new RecycleItem(2, nearFlowModel));
                }
            }
        }
        this.displayItems.clear();
        // Keep only complete rows of 3 items.
        if (arrayList.size() % 3 != 0) {
            // For example 8 live items keep the first 6, and 1 or 2 items keep none, which leaves
            // the adapter empty.
            this.displayItems.addAll(arrayList.subList(0, arrayList.size() - (arrayList.size() % 3)));
        } else {
            this.displayItems.addAll(arrayList);
        }
        if (this.displayItems.size() > 0) {
            // The header is added only when at least one full row exists, so an empty result shows
            // no header either.
            this.displayItems.add(0, new RecycleItem(1, null));
        }
        updateAdapter();
    }

    @Override
    public void refresh() {
        // The inherited refreshing flag stops a second refresh from starting while one is in
        // progress.
        if (!refreshing) {
            hideLoadingView();
            if (this.recyclerView != null) {
                this.recyclerView.scrollToPosition(0);
            }
            reloadData();
            super.refresh();
        }
    }

    private void onPullDownRefresh() {
        reloadData();
    }

    private void registerBus() {
        // greenrobot EventBus throws if the same subscriber is registered twice, hence the check
        // before attaching.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBus();
    }

    public void hideLoadingView() {
        if (this.loadingView != null) {
            this.loadingView.hideLoading();
        }
    }

    private void showLoadingView() {
        if (this.loadingView != null) {
            this.loadingView.showLoading();
        }
    }

    public void onEventMainThread(NameItem nameItem) {
        // greenrobot EventBus calls onEventMainThread methods on the main thread; only these two
        // texts rebuild the grid from the manager's data.
        if ("GET_HALLRECENT_DATA".equals(nameItem.text) || "NEET_TO_CLOSE_ICON".equals(nameItem.text)) {
            loadFlowData();
            hideLoadingView();
        }
    }

    @Override
    public void backToTopAndRefresh() {
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
        if (this.pullToRefresh != null) {
            this.pullToRefresh.autoRefresh();
        }
    }

    public void onEventMainThread(LocationUpdateEvent locationUpdateEvent) {
        requestData();
    }

    public void onEventMainThread(RankItem rankItem) {
        // Persists the new filter and rebuilds from allFlows without fetching. When the filtered
        // list is empty the grid is not rebuilt, so the previous items stay on screen.
        this.genderFilter = rankItem.rank;
        PreferenceStore.getInstance().putInt("select_nearby_gener", this.genderFilter);
        PreferenceStore.getInstance().commit();
        this.filteredFlows = getFilteredFlows();
        if (this.filteredFlows != null && this.filteredFlows.size() != 0) {
            buildDisplayItems();
            hideLoadingView();
        }
    }

    /**
     * With filter 3 all flows are copied, and with no loaded flows the previous filtered list is
     * reused. Otherwise an entry is kept when its creator or owner gender equals the filter, so
     * with filter 1 and genders 1, 2, 1 two entries remain. Entries whose object is neither type
     * are dropped.
     */
    public ArrayList<NearFlowModel> getFilteredFlows() {
        ArrayList<NearFlowModel> arrayList = new ArrayList<>();
        if (this.genderFilter == 3) {
            arrayList.addAll(this.allFlows);
        } else if (this.allFlows == null || this.allFlows.size() == 0) {
            arrayList.addAll(this.filteredFlows);
        } else {
            Iterator<NearFlowModel> it = this.allFlows.iterator();
            while (true) {
                if (it.hasNext()) {
                    NearFlowModel next = it.next();
                    if (next == null) {
                        continue;
                    } else {
                        Object object = next.toObject();
                        if (object != null) {
                            if (object instanceof LiveModel) {
                                if (((LiveModel) object).creator.gender == this.genderFilter) {
                                    arrayList.add(next);
                                }
                            } else if ((object instanceof FeedUserInfoModel) && ((FeedUserInfoModel) object).owner_info.gender == this.genderFilter) {
                                arrayList.add(next);
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        }
        return arrayList;
    }

    private void showEmptyView() {
        // Shown only when the adapter has no items, a load has finished, and that load was empty.
        if (this.adapter.getItemCount() < 1 && this.dataLoaded && this.dataEmpty) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        this.emptyView.setVisibility(View.GONE);
    }

    public void onEventMainThread(ToggleItem toggleItem) {
        // A null tab key or a null event name applies the toggle to this tab; otherwise the names
        // must match ignoring case.
        if ((this.tabKey == null || toggleItem.name == null || this.tabKey.equalsIgnoreCase(toggleItem.name)) && this.pullToRefresh != null) {
            this.pullToRefresh.setPullRefreshEnable(toggleItem.enabled);
        }
    }

    public void onEventMainThread(StatusHolder statusHolder) {
        // Status 2 triggers a refetch; both branches end in requestData, since reloadData only
        // delegates to it.
        if (statusHolder != null && statusHolder.status == 2) {
            if (PermissionHelper.hasLocationPermission()) {
                reloadData();
            } else {
                requestData();
            }
        }
    }

    private void updateAdapter() {
        // Refills the same list object the adapter already holds, then notifies a full data
        // change.
        this.items.clear();
        this.items.addAll(this.displayItems);
        this.adapter.setData(this.items);
        this.adapter.notifyDataSetChanged();
    }
}
