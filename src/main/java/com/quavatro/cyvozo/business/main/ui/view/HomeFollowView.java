/*
 * Shows the follow tab as a pull-to-refresh grid whose rows come from one list that the presenter
 * receives at creation and that this view reads by adapter position. init creates the presenter
 * and that list before setting up the RecyclerView, because the span lookup and the item
 * decoration both index into the list. The adapter is attached on the first updateList call.
 * updateList and stopRefresh implement FollowTabView, the interface the presenter is given this
 * view as. EventBus events and the EventCenter message 1002 are forwarded to the presenter or
 * change the list. Setup also asks for the user's following count and then a follow limit, and may
 * open a full-screen H5 popup once per configured link.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupApi;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationPopContent;
import com.quavatro.cyvozo.business.main.presenter.HomeFollowPresenter;
import com.quavatro.cyvozo.business.main.ui.contract.FollowTabView;
import com.quavatro.cyvozo.business.main.ui.MainUiState;
import com.quavatro.cyvozo.business.main.ui.PullRefreshHandler;
import com.quavatro.cyvozo.business.main.ui.adapter.HomeFollowAdapter;
import com.quavatro.cyvozo.business.main.viewdata.Placeholder;
import com.quavatro.cyvozo.business.main.viewdata.RecommendItem;
import com.quavatro.cyvozo.business.main.viewdata.ToggleItem;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserFollowMaxModel;
import com.quavatro.cyvozo.business.user.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.webkit.CommonH5Handler;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class HomeFollowView extends BaseTabView implements FollowTabView {

    private InkePullToRefresh refreshLayout;


    private GridLayoutManager layoutManager;
    private FlingSpeedRecycleView recyclerView;

    /**
     * Shared with the presenter. The span lookup, the decoration and the RecommendItem handler
     * index it by adapter position, so it must stay in step with what the adapter was last told.
     */
    private ArrayList<RecycleItem> items = null;

    private HomeFollowAdapter adapter;
    private HomeFollowPresenter presenter;
    /**
     * How far, in pixels, the first visible item had scrolled above the list top when scrolling
     * last stopped. It is kept as a positive number, and updateList scrolls by it to restore the
     * position.
     */
    private int firstVisibleTop;
    /**
     * Adapter position of the first visible item when scrolling last stopped, or -1 if none was
     * visible then.
     */
    private int firstVisibleIndex;
    private String tabKey;
    private InKeH5Dialog dialog;

    public HomeFollowView(Context context) {
        super(context);
    }

    private boolean isLoading = false;

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.dw);
        setBackgroundColor(this.getResources().getColor(R.color.cc));
        // Must run before initRecyclerView, because the span lookup and decoration read items,
        // which initPresenter creates.
        initPresenter();
        initRecyclerView();

    }

    @Override
    public void onShow() {

        // loaded comes from BaseTabView. While it is false, each show triggers a refresh, so the
        // first show loads the list.
        if (!this.loaded) {
            refreshData();
        }
        super.onShow();
    }

    /**
     * True while the list is at rest. A drag that starts from rest records lastVisiblePosition
     * only once per gesture.
     */
    private boolean scrollIdle = true;
    /**
     * Number of accounts the user follows. relationNumCallback sets it, and followMaxCallback
     * compares it with the returned limit.
     */
    private int followingCount = 0;
    private int lastVisiblePosition = 0;

    private void initRecyclerView() {
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.sz);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        // Six spans per row, so span sizes of 6, 3 and 2 give one, two or three items per row.
        layoutManager = new GridLayoutManager(this.getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Called for each position during layout, so items must already hold an entry for
                // every position the adapter reports.
                int type = items.get(position).getViewType();
                return getSpanSizeForType(type);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HomeFollowDecoration(getContext(), 4, 4));
        // Zero change duration and no change animations stop notifyDataSetChanged from
        // cross-fading every cell on refresh.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The tab key comes from the view params' TAB_KEY extra and falls back to follow. It
        // selects the adapter's tab and filters ToggleItem events.
        if (getViewParam() != null && getViewParam().extras != null && getViewParam().extras.containsKey("TAB_KEY")) {
            tabKey = getViewParam().extras.getString("TAB_KEY");
        } else {
            tabKey = "follow";
        }

        adapter = new HomeFollowAdapter(getContext(), tabKey);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (layoutManager != null) {
                    // States 1 and 0 are RecyclerView's dragging and idle states.
                    if (newState == 1 && scrollIdle) {
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    } else if (newState == 0) {
                        // When scrolling stops, the first visible index and the positive offset of
                        // its top are saved for updateList. Example: if position 4 is first with
                        // top -120, firstVisibleIndex becomes 4 and firstVisibleTop 120.
                        int firstIndex = layoutManager.findFirstVisibleItemPosition();
                        int lastIndex = layoutManager.findLastVisibleItemPosition();
                        firstVisibleIndex = firstIndex;
                        View firstView = layoutManager.findViewByPosition(firstVisibleIndex);
                        if (firstView != null) {
                            firstVisibleTop = firstView.getTop();
                            if (firstVisibleTop < 0) {
                                firstVisibleTop = -firstVisibleTop;
                            }
                        }
                        Logger.logWithTag("FindScrollChange", "mFirstVisableViewTop = " + firstVisibleTop + "   mFirstVisableIndex = " + firstVisibleIndex);
                        if (-1 == firstIndex || -1 == lastIndex) {
                            return;
                        }
                    }
                    // Any other state, such as settling, marks the list as moving.
                    scrollIdle = (newState == 0);
                }
            }
        });
        refreshLayout = (InkePullToRefresh) this.findViewById(R.id.sy);
        // Pulling down reloads through the presenter, and stopRefresh ends the refresh animation.
        refreshLayout.setPtrHandler(new PullRefreshHandler(refreshLayout, 0) {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                refreshData();
            }
        });

        adapter.setOnDislikeActionListener(new HomeFollowAdapter.OnDislikeListener() {
            @Override
            public void onDislike(int position, LiveModel liveModel) {
                // onEventMainThread(RecommendItem) removes an item only if item.uid equals the
                // creator id stored at this position.
                EventBus.getDefault().post(new RecommendItem(position, liveModel.creator.id, liveModel.id, liveModel.token, getResources().getString(R.string.am)));

            }
        });
        // Starts the following-count request, which on success leads to the follow-limit request
        // and possibly the popup. Users who are not logged in send nothing.
        requestRelationNum();
    }

    /**
     * Type 9 takes 2 of 6 spans, so three fit per row. Types 11, 12, 14 and 15 take the full row.
     * Every other type takes 3, so two fit per row; for example, type 8 gives 3.
     */
    private int getSpanSizeForType(int type) {
        if (type == 9) {
            return 2;
        }
        boolean normal = type == 11 || type == 12 || type == 14 || type == 15;
        // The flag is turned into 1 or 0 and compared with 0, so this returns 6 for the full-row
        // types and 3 otherwise.
        return (normal ? 1 : 0) != 0 ? 6 : 3;
    }

    private void initPresenter() {
        items = new ArrayList<>();
        presenter = new HomeFollowPresenter(this, items);
    }

    /**
     * Called by onShow and by the pull-to-refresh handler; the presenter does the loading.
     */
    public void refreshData() {
        presenter.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        // The EventCenter listener for 1002 is added and removed only inside the same
        // EventBus.getDefault().isRegistered(this) check, so the two registrations stay paired across repeated attaches.
        registerEventBus();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    @Override
    public void updateList(boolean needScroll) {
        // The adapter is bound on the first call with the shared items list. Later calls only tell
        // it that the data changed.
        if (recyclerView.getAdapter() == null) {
            adapter.setData(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Scrolls to the saved first index, then down by the saved offset, to bring back the place
        // where the user last stopped scrolling.
        if (needScroll) {
            recyclerView.scrollToPosition(firstVisibleIndex);
            recyclerView.scrollBy(recyclerView.getScrollX(), firstVisibleTop);

            Logger.logWithTag("FindScrollChange", "scrollBy " + firstVisibleTop + "mFirstVisableIndex = " + firstVisibleIndex);
        }

    }

    @Override
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Message 1002 from EventCenter drops all presenter data. This listener is registered and
     * unregistered together with the EventBus subscription.
     */
    private MessageListener refreshListener = new MessageListener() {

        @Override
        public void onMessage(int recvCmd, int arg1, int arg2, Object data) {
            presenter.clearAll();
        }
    };

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            EventCenter.getInstance().register(1002, refreshListener);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventCenter.getInstance().unregister(1002, refreshListener);
        }
    }

    @Override
    public void backToTopAndRefresh() {
        // Jumps to the top without animation, then starts the pull-to-refresh as if the user had
        // pulled.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    public void onEventMainThread(ToggleItem toggleItem) {
        // A ToggleItem applies to this tab when either key is null or the names match ignoring
        // case; for example, the name FOLLOW matches tabKey follow.
        if ((tabKey == null) || (toggleItem.name == null) || (tabKey.equalsIgnoreCase(toggleItem.name))) {
            if (refreshLayout != null) {
                refreshLayout.setPullRefreshEnable(toggleItem.enabled);
            }
        }
    }

    public void onEventMainThread(RecommendItem item) {
        // The position must be within the list, and the creator id at it must match. A stale
        // position from a changed list then removes nothing. uid 0 is ignored.
        if (item != null && item.uid != 0 && adapter != null && !CollectionUtils.isEmpty(items) && item.position <= items.size() - 1) {
            Object model = items.get(item.position).getData();
            if (model != null && model instanceof HallItemModel) {
                HallItemModel hallItemModel = (HallItemModel) model;
                if (hallItemModel.live != null && hallItemModel.live.creator != null && hallItemModel.live.creator.id == item.uid) {
                    // The removed row is attached to the event and handed to the presenter with
                    // the event's distance value.
                    RecycleItem recycleItem = items.remove(item.position);
                    // With false, updateList only redraws and keeps the current scroll position.
                    updateList(false);
                    adapter.notifyItemRemoved(item.position);
                    item.item = recycleItem;
                    presenter.deleteRecommendLive(item, item.distance);
                }
            }
        }
    }

    public void onEventMainThread(Placeholder placeholder) {
        if (placeholder != null) {
            // Any non-null Placeholder event reloads the follow data with the flag set to true.
            presenter.loadFollowData(true);
        }
    }

    /**
     * Adds spacing around grid cells by view type. Only types 9 and 8 get offsets, and other types
     * are left as passed in.
     */
    private class HomeFollowDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        HomeFollowDecoration(Context context, int spacingH, int spacingV) {
            // The spacing is 6 dp converted to pixels for this context; at density 3 it is 18 px.
            spacing = DensityUtils.dip2px(context, 6.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int pos = parent.getChildAdapterPosition(view);
            // Skips views without an adapter position (-1) and positions beyond the list.
            if (pos >= 0 && pos < items.size()) {
                RecycleItem item = items.get(pos);
                int type = item.getViewType();
                if (type == 9) {
                    handleCommendOutRect(outRect, pos);
                } else if (type == 8) {
                    // Type 8 cells take 3 spans, two per row. Even positions get the full gap on
                    // the left and half on the right, odd ones the reverse; at 18 px an even cell
                    // gets 18 left and 9 right. This assumes the column follows position parity.
                    if (pos % 2 == 0) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    }
                    outRect.bottom = spacing;
                }
            }
        }

        /**
         * For type 9 cells, the one at the recommend top count plus one gets spacing on both
         * sides, and the others get only a right gap. All of them get a bottom gap. Example: with
         * a count of 2, position 3 gets both sides.
         */
        private void handleCommendOutRect(Rect outRect, int pos) {
            Logger.log("handleCommendOutRect pos:%s FirstRecommendIndex:%s", pos,
                    presenter.getRecommendTopItemNum());
            if (pos - presenter.getRecommendTopItemNum() == 1) {
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.right = spacing;
            }
            outRect.bottom = spacing;

        }
    }

    public void requestRelationNum() {

        // The result arrives in relationNumCallback.
        if (UserManager.getInstance().isLogin()) {
            UserInfoCtrl.getRelationNum(relationNumCallback, UserManager.getInstance().getUid()).subscribe();
        }

    }

    /**
     * Stores the following count and only then asks for the follow limit, so the limit is compared
     * with a fresh count. Failures and empty data end the chain silently.
     */
    protected HttpCallback<HttpResponse2<UserNumrelationsModel>> relationNumCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> resp) {
            UserNumrelationsModel model = resp.getData();
            if (model != null) {
                followingCount = model.num_followings;
                requestFollowMax();
            }
        }

        @Override
        public void onFail(int code, String error) {
        }
    };

    public void requestFollowMax() {

        if (UserManager.getInstance().isLogin()) {
            UserInfoCtrl.getFollowMaxNum(followMaxCallback).subscribe();
        }
    }

    protected HttpCallback<HttpResponse2<UserFollowMaxModel>> followMaxCallback = new HttpCallback<HttpResponse2<UserFollowMaxModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserFollowMaxModel> response) {
            UserFollowMaxModel result = response.getData();
            if (result != null) {
                // result.data is parsed as a decimal integer, and the popup is tried when it is at
                // least the following count; for example, 200 against 150 followings tries it.
                if (Integer.parseInt(result.data) >= followingCount) {
                    showFollowPopup();
                }
            }
        }

        @Override
        public void onFail(int code, String reason) {
        }
    };

    public void showFollowPopup() {
        // Any exception from the config checks, preference reads or dialog opening is caught here
        // and does not reach the caller.
        try {
            // Needs the followtab_popup switch on and a non-empty FOLLOWTAB_POPUP link that
            // differs from the one stored under FIRST_SHOW_H5_IN_FOLLOW.
            if (ServiceInfoManager.getInstance().isSwitchEnabled("followtab_popup")) {
                String content = ServiceInfoManager.getInstance().getServiceUrl("FOLLOWTAB_POPUP");
                String toastlink = PreferenceStore.getInstance().getString("FIRST_SHOW_H5_IN_FOLLOW", "");
                if (!TextUtils.isEmpty(content) && !content.equals(toastlink)) {
                    OperationDetailModel model = new OperationDetailModel();
                    OperationPopContent mContent = new OperationPopContent();
                    mContent.setLink(content);
                    model.setContent(mContent);
                    model.setShow_mode("full");

                    // The link is stored only when the dialog came up, so a link skipped while
                    // another popup is showing, or whose dialog failed, is tried again later.
                    if (MainUiState.getInstance().canShowPopup()) {
                        showOperationDialog(model);
                        if (dialog != null) {
                            PreferenceStore.getInstance().putString("FIRST_SHOW_H5_IN_FOLLOW", content);
                            PreferenceStore.getInstance().commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示H5对话框
     */
    public void showOperationDialog(final OperationDetailModel model) {
        // Any open dialog is dismissed first. The popup-showing flag is set before showing and
        // cleared by the dismiss listener. If showInKeH5Dialog returns null, the flag is cleared
        // at once.
        if (MainUiState.getInstance().canShowPopup() && model != null && model.getContent() != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            MainUiState.getInstance().setPopupShowing(true);

            // The presenter builds the dialog parameters from the model.
            InKeH5DialogParams operaParams = presenter.buildOperationParams(model);

            InKeH5Service inKeH5Service = InKeService.getInstance().getInKeH5Service();
            try {
                // Handlers are registered again on every show. A registration failure is only
                // logged, and the dialog still opens.
                inKeH5Service.registerH5Handler("open_page", new OpenPageCallback(model));
            } catch (InKeJsException e) {
                Log.e("HomeFollowView", e.getMessage());
                ThrowableExtension.printStackTrace(e);
            }
            try {
                inKeH5Service.registerH5Handler("close_page", new ClosePageCallback(model));
            } catch (InKeJsException e) {
                Log.e("HomeFollowView", e.getMessage());
                ThrowableExtension.printStackTrace(e);
            }
            // the page may open a new full window or ask for a recharge
            CommonH5Handler.registerOpenPageHandler(getContext());
            CommonH5Handler.registerOpenPayHandler(getContext());

            dialog = inKeH5Service.showInKeH5Dialog(getContext(), operaParams);
            if (dialog != null) {
                // Dismissing frees the popup slot and reports the popup as clicked with the model
                // id.
                dialog.setDismissListener(new InKeH5Dialog.OnDialogDismissListener() {

                    @Override
                    public void onDialogDismissListener() {
                        MainUiState.getInstance().setPopupShowing(false);
                        OperationPopupApi.reportPopupClicked(model.getId(), null)
                                .subscribe(new DefaultSubscriber("HomeFollowView clickOperationWindow showWebViewWindow"));
                    }

                });
            } else {
                MainUiState.getInstance().setPopupShowing(false);
            }
        }
    }

    private class OpenPageCallback implements InKeH5Service.InKeJsNativeRespCallback {

        private com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel model;

        OpenPageCallback(OperationDetailModel model) {
            this.model = model;
        }

        @Override
        public void response(Object object, InKeH5Service.InKeJsResponseCallback responseCallback) {

        }
    }

    /**
     * Handles the page's close_page call by dismissing whichever dialog the field holds at that
     * moment, which is the one shown last.
     */
    private class ClosePageCallback implements InKeH5Service.InKeJsNativeRespCallback {

        private com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel model;

        ClosePageCallback(OperationDetailModel model) {
            this.model = model;
        }

        @Override
        public void response(Object object, InKeH5Service.InKeJsResponseCallback responseCallback) {

            if (dialog != null) {
                dialog.dismiss();
            }

        }
    }

}
