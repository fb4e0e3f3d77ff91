/*
 * Shows a paged list of a user's followers or followed users, chosen by the view param's type, in
 * a ListView backed by a shared users list. markShown requests the first ten entries, and loadMore
 * requests the next ten starting at users.size(); loadMore is driven by scroll-idle, item clicks
 * or footer clicks. Both requests answer through callback2, which merges the new entries into the
 * existing ones and hands the result to onDataLoaded to refresh the list and footer. The loading
 * flag is set in hideProgress and cleared on every success and failure path, so loadMore won't
 * start a second request while one is pending. hasMore stops paging once users.size() reaches the
 * server total.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ListAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.view.cell.UserListCell;
import com.quavatro.cyvozo.business.user.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.cell.GetMoreCell;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class FriendsView extends CyvoZoBaseView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private GetMoreCell footerCell;
    private ListAdapter<UserFollowingOrFanModel> adapter;
    private ListView listView;
    private boolean footerAdded;
    /**
     * Backing list handed to the adapter in onPrepare; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<UserFollowingOrFanModel> users = null;
    private boolean hasMore = true;
    private boolean loading = false;
    private int userId;
    private String viewType;
    /**
     * -1 until the first successful response sets the server's total count.
     */
    private int total = -1;
    private Context context;
    private View emptyView;
    private TextView tipView;
    /**
     * Shared by first-page and later-page requests; the handling below tells them apart only by
     * whether users is still empty.
     */
    private HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback2 = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<UserFollowingOrFanListModel>) response);
        }

        public void handleResponse(HttpResponse2<UserFollowingOrFanListModel> resp) {
            // With nothing shown yet the full-page loader is the one in use, otherwise the footer
            // spinner, so only that one is stopped.
            if (isListEmpty()) {
                FriendsView.this.pageManager.hideLoading();

                FriendsView.this.footerCell.setVisibility(View.GONE);
            } else {
                FriendsView.this.footerCell.hideLoading();

                FriendsView.this.footerCell.setTitle(ResourceUtils.getString(R.string.ep));
            }
            // A missing response or body goes to onDataLoaded(null), which shows the load error.
            if (resp == null || resp.getData() == null) {
                FriendsView.this.onDataLoaded(null);
                return;
            }

            UserFollowingOrFanListModel model = resp.getData();
            // 合并已有数据与新数据并去重
            if (model != null && model.dm_error == 0 && !CollectionUtils.isEmpty(model.users)) {
                // LinkedHashSet keeps existing entries first and in order, and drops duplicates as
                // defined by the model's equals and hashCode. For example, held [A,B] plus
                // received [B,C] gives [A,B,C]. The merged list replaces model.users, which
                // onDataLoaded then copies into users.
                LinkedHashSet<UserFollowingOrFanModel> set = new LinkedHashSet();
                set.addAll(FriendsView.this.users);
                set.addAll(model.users);
                model.users = new ArrayList(set);
            }

            FriendsView.this.onDataLoaded(model);
        }

        @Override
        public void onFail(int code, String msg) {
            // Clearing loading lets a later scroll or footer click retry the same offset.
            FriendsView.this.loading = false;
            if (isListEmpty()) {
                FriendsView.this.pageManager.showNetError();

                FriendsView.this.footerCell.setVisibility(View.GONE);
            } else {
                FriendsView.this.footerCell.setVisibility(View.VISIBLE);
                FriendsView.this.footerCell.hideLoading();
                FriendsView.this.footerCell.setTitle(ResourceUtils.getString(R.string.mk));
            }
        }
    };

    public FriendsView(Context context) {
        super(context);
        this.context = context;
    }

    public FriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setContentView(R.layout.fx);

        this.viewType = this.getViewParam().type;
        // The view param's data must be the numeric user id as text; anything else makes parseInt
        // throw.
        this.userId = Integer.parseInt(this.getViewParam().data.toString());


        this.createPageManager((ViewGroup) this.findViewById(R.id.d6));

        this.emptyView = this.findViewById(R.id.a0i);
        this.tipView = (TextView) this.findViewById(R.id.a0k);

        this.listView = (ListView) this.findViewById(R.id.jd);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        this.footerCell = new GetMoreCell(this.getContext());
        this.footerCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsView.this.loadMore();
            }
        });
        this.footerCell.setVisibility(View.GONE);
        // On older platform versions a footer can be added after setAdapter only if one was
        // present when the adapter was set. So the footer is added, the adapter is set, and the
        // footer is removed again; onDataLoaded re-adds it once entries arrive.
        this.listView.addFooterView(this.footerCell);
        this.adapter = new ListAdapter(this.getCellClass());
        this.listView.setAdapter(this.adapter);
        this.listView.removeFooterView(this.footerCell);
        this.users = new ArrayList();

        adapter.setData(users);

        this.hasMore = true;
    }

    public Class<?> getCellClass() {
        return UserListCell.class;
    }

    @Override
    public void markShown() {
        super.markShown();
        this.hideProgress();
        // Always starts from offset 0 with a page of 10. Any other type value sends no request, so
        // the loader shown by hideProgress stays up.
        if(viewType.equals("type_fans")) {
            UserInfoCtrl.getFans(userId, 0, 10, callback2).subscribe();
        }else if(viewType.equals("type_follows")) {
            UserInfoCtrl.getFollowings(userId, 0, 10, callback2).subscribe();
        }
    }

    /**
     * Marks a request as pending as well as showing progress: the full-page loader while the list
     * is empty, otherwise the footer spinner. Every caller must follow it with a request whose
     * callback clears loading.
     */
    private void hideProgress() {
        this.loading = true;
        if (this.isListEmpty()) {
            this.pageManager.showLoading();
            this.footerCell.setVisibility(View.GONE);
        } else {
            this.footerCell.setVisibility(View.VISIBLE);
            this.footerCell.showLoading();
        }
    }

    private void onDataLoaded(UserFollowingOrFanListModel model) {
        // A null or error-coded model shows the error and ends loading without touching users.
        if (model != null && model.dm_error == 0) {
            this.total = model.total;
            // An empty page means no more data. With an empty list, the empty-state view replaces
            // the list and shows the type-specific tip; otherwise only the footer title changes.
            if (CollectionUtils.isEmpty(model.users)) {
                if (this.isListEmpty()) {
                    this.pageManager.hideLoading();
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                    this.tipView.setText(this.getFailureTip());
                } else {
                    this.footerCell.setTitle(ResourceUtils.getString(R.string.mk));
                }

                this.hideFooterIfFull(this.total);
                this.loading = false;
            } else {
                // footerAdded makes the footer re-add happen once, on the first non-empty page.
                if (!this.footerAdded) {
                    this.footerAdded = true;
                    this.listView.addFooterView(this.footerCell);
                }

                this.footerCell.setVisibility(View.VISIBLE);
                // model.users already holds the old plus the new entries from callback2's merge,
                // so the list is replaced rather than appended.
                this.users.clear();
                this.users.addAll(model.users);
                this.loading = false;
                this.adapter.notifyDataSetChanged();
                // Runs after the refill so that the size compared with total includes the new
                // page.
                this.hideFooterIfFull(this.total);
            }
        } else {
            this.showLoadError();
            this.loading = false;
        }

    }

    private void showLoadError() {
        if (this.isListEmpty()) {
            this.pageManager.showError(R.drawable.l9, this.getFailureTip());
        } else {
            this.footerCell.setTitle(ResourceUtils.getString(R.string.mk));
        }

    }

    private void hideFooterIfFull(int total) {
        // Example: with total 23, pages of 10, 10 and 3 bring users.size() to 23, so the footer is
        // removed and hasMore turns false, which stops scroll and click paging.
        if (this.users.size() >= total) {
            this.footerCell.setVisibility(View.GONE);
            this.listView.removeFooterView(this.footerCell);
            this.hasMore = false;
        }

    }

    private boolean isListEmpty() {
        return CollectionUtils.isEmpty(this.users);
    }

    private String getFailureTip() {
        return "type_follows".equals(this.viewType) ? ResourceUtils.getString(R.string.ne) : ("type_fans".equals(this.viewType) ? ResourceUtils.getString(R.string.nd) : ResourceUtils.getString(R.string.en));
    }

    /**
     * The next page starts at users.size(), the count already merged. While loading is set the
     * call does nothing.
     */
    private synchronized void loadMore() {
        if (!this.loading) {
            this.hideProgress();
            if ("type_follows".equals(this.viewType)) {
                UserInfoCtrl.getFollowings(this.userId, this.users.size(), 10, callback2).subscribe();
            } else if ("type_fans".equals(this.viewType)) {
                UserInfoCtrl.getFans(this.userId, this.users.size(), 10, callback2).subscribe();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on the footer while more pages remain loads more; taps on other rows do
        // nothing here.
        if (view == this.footerCell && this.hasMore) {
            this.loadMore();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops within 30 rows of the end. For example, 20 rows with row 15
        // last visible gives 20 - 15 = 5 < 30, so the next page loads. getCount includes the
        // footer while it is attached.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() - view.getLastVisiblePosition() < 30 && this.hasMore) {
            this.loadMore();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
