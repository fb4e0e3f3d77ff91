/*
 * Shows a room's PK ranking list in a centered dialog and pages through it thirty entries at a
 * time. Construction inflates the layout, sizes the window for the orientation and requests the
 * first page. The view callbacks then fill or extend the adapter, and the scroll listener asks for
 * the next page once the last row is visible at rest, gated by the hasMore and loading flags.
 * Clicks pass through RoomVisitorAspect via an AspectJ closure. The dialog is registered on
 * EventBus while attached, and any RoomEvent closes it.
 */
package com.quavatro.cyvozo.business.room.roomPKRankListmvp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.content.res.Configuration;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.RoomPKRankListContract;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.presenter.RoomPKRankListPresenter;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.ui.adapter.RoomPKRankListAdapter;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RankingListDialog extends CommonDialog implements RoomPKRankListContract.RankListView, RoomPKRankListAdapter.OnPkItemClickListener {
    /**
     * Static description of the onClick execution, built once by the static initializer and used
     * by onClick to make each join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private CyvoZoBaseActivity activity;
    private RoomPKRankListAdapter adapter;
    /**
     * Whether another page may exist. It is reset to false on every first-page result and set true
     * only when that page holds at least thirty entries; a short or empty later page clears it.
     */
    private boolean hasMore;
    private InkeLoadingView loadingView;
    /**
     * True from loadFirstPage or loadMorePage until a view callback runs, so scrolling cannot
     * start a second request while one is in flight.
     */
    private boolean loading;
    private RoomPKRankListPresenter presenter;
    private RecyclerView rankList;
    private View retryView;
    private int roomId;
    /**
     * isPkActive and isAnchor are only handed to the adapter when it is created.
     */
    private boolean isPkActive;
    private boolean isAnchor;

    private static void initJoinPoints() {
        Factory factory = new Factory("RankingListDialog.java", RankingListDialog.class);
        org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roomPKRankListmvp.view.RankingListDialog", "android.view.View", "v", "", "void"), 159);
        onClickStaticPart = onClickJoinPoint;
    }

    static {
        initJoinPoints();
    }


    public RankingListDialog(Context context, int roomId, boolean isPkActive, boolean isAnchor) {
        super(context, R.style.mb);
        // The context must be an CyvoZoBaseActivity or this cast throws.
        activity = (CyvoZoBaseActivity) context;
        this.roomId = roomId;
        this.isPkActive = isPkActive;
        this.isAnchor = isAnchor;
        setOwnerActivity(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cb, null);
        setContentView(contentView);

        // Landscape and portrait share the width but take different heights; any other orientation
        // leaves the window size as it was.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getAttributes().width = this.activity.getResources().getDimensionPixelSize(R.dimen.dw);
            getWindow().getAttributes().height = this.activity.getResources().getDimensionPixelSize(R.dimen.du);
        } else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getAttributes().width = this.activity.getResources().getDimensionPixelSize(R.dimen.dw);
            getWindow().getAttributes().height = this.activity.getResources().getDimensionPixelSize(R.dimen.em);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);

        // Runs last because initViews looks up views in the content set above and immediately
        // starts the first-page request.
        initViews();
    }

    private void initViews() {
        presenter = new RoomPKRankListPresenter(this);

        loadingView = (InkeLoadingView) findViewById(R.id.lj);
        retryView = findViewById(R.id.fl);
        retryView.setOnClickListener(this);

        rankList = (RecyclerView) findViewById(R.id.lk);
        rankList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        rankList.setLayoutManager(layoutManager);

        rankList.setOnScrollListener((new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // True only when scrolling has stopped and the last visible position is the
                // adapter's last index: with 30 rows, position 29 equals 30 - 1. The cast relies
                // on the layout manager set above being a LinearLayoutManager.
                boolean isNearBottom = newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;

                if (isNearBottom && hasMore && !loading && adapter != null && !CollectionUtils.isEmpty(adapter.getData())) {
                    loadMorePage();
                }
            }
        }));

        loadFirstPage();
    }


    public void loadFirstPage() {
        loading = true;
        loadingView.showLoading();
        retryView.setVisibility(View.GONE);

        presenter.requestFirstPage(roomId, 0, 30);
    }

    public void loadMorePage() {
        loading = true;
        // The offset is the number of rows already held, so after two full pages it is 60. It
        // reads the adapter, which the scroll listener checks is non-null with data before
        // calling.
        presenter.requestMorePage(roomId, adapter.getData().size(), 30);
    }

    @Override // com.quavatro.cyvozo.business.room.roomPKRankListmvp.RoomPKRankListContract.RankListView
    public void showRankList(ArrayList<PKRankingListModel.PKModel> rankList) {
        loadingView.hideLoading();

        loading = false;
        hasMore = false;

        if (CollectionUtils.isEmpty(rankList)) {
            if (adapter != null) {
                adapter.clearData();
            }
            retryView.setVisibility(View.VISIBLE);
        } else {
            retryView.setVisibility(View.GONE);

            // A full page suggests more may follow: 30 entries set hasMore, while 29 leave it
            // false.
            if (rankList.size() >= 30) {
                hasMore = true;
            }

            ensureAdapter();
            adapter.setData(rankList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override // com.quavatro.cyvozo.business.room.roomPKRankListmvp.RoomPKRankListContract.RankListView
    public void showMoreRankList(ArrayList<PKRankingListModel.PKModel> rankList) {
        loading = false;

        if (CollectionUtils.isEmpty(rankList)) {
            hasMore = false;
        } else {
            if (rankList.size() < 30) {
                hasMore = false;
            }

            adapter.addData(rankList);
        }
    }

    /**
     * Creates the adapter on first use only, starting it with an empty list, attaching it to the
     * RecyclerView and registering the dialog for item clicks.
     */
    public void ensureAdapter() {
        if (adapter == null) {
            adapter = new RoomPKRankListAdapter(getContext(), isAnchor, isPkActive);
            adapter.setData(new ArrayList<PKRankingListModel.PKModel>());
            rankList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * Holds the real click handling and runs when the closure built in onClick is run; only the
     * retry view has an action.
     */
    static final void handleClick(RankingListDialog rankingListDialog, View v, org.aspectj.lang.JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.fl:
                // the retry view is only shown when the first page came back empty
                rankingListDialog.loadFirstPage();
                return;
            default:
                return;
        }
    }


    @Override
    public void onClick(View v) {
        // Does not handle the click directly: it wraps the dialog, the view and the join point in
        // a closure for RoomVisitorAspect.aroundClick, and handleClick runs only through that
        // closure's run method.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect visitorAspect = RoomVisitorAspect.getInstance();
        visitorAspect.aroundClick(new RankingListDialogClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }


    /**
     * EventBus delivers this on the main thread by its method-name convention; every RoomEvent,
     * whatever its kind, closes the dialog.
     */
    public void onEventMainThread(RoomEvent event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();

        // RecentItemCache is enabled only while the dialog is shown inside a room, and dismiss
        // turns it off under the same condition.
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onItemClick(PKRankingListModel.PKModel user) {
        // Does nothing for a null user or when the current user is the room creator; otherwise it
        // closes the dialog before opening the user's home page.
        if (user != null && !RoomManager.isCreator()) {
            dismiss();
            DMGT.openUserHome(this.activity, user.id);
        }
    }
}
