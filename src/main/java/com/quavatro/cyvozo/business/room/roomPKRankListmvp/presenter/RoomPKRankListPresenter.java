/*
 * Connects the ranking view to the network source. Each request subscribes to one page, switches
 * to the main thread and hands the page's rank_list to the view. The first-page and more-page
 * paths differ only in which view method receives a non-null page. A null page from either path
 * goes to showRankList(null), which the view treats as an empty first page.
 */
package com.quavatro.cyvozo.business.room.roomPKRankListmvp.presenter;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.RoomPKRankListContract;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.model.NetRankListDataSource;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class RoomPKRankListPresenter {

    private RoomPKRankListContract.RankListView view;
    private RoomPKRankListContract.RankListDataSource dataSource;

    public RoomPKRankListPresenter(RoomPKRankListContract.RankListView view) {
        this.view = view;

        // The data source is fixed to the network implementation; no constructor or setter lets a
        // caller supply another one.
        this.dataSource = new NetRankListDataSource();
    }

    public void requestFirstPage(int liveId, int next, int limit) {

        dataSource.fetchRankList(liveId, next, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PKRankingListModel>("RoomPKRankListPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(PKRankingListModel rankListModel) {
                        handleResult(rankListModel);
                    }

                    public void handleResult(PKRankingListModel rankListModel) {
                        if (rankListModel == null) {
                            view.showRankList(null);
                        } else {
                            ArrayList<PKRankingListModel.PKModel> rankList = rankListModel.rank_list;
                            view.showRankList(rankList);
                        }
                    }
                });

    }

    public void requestMorePage(int liveId, int next, int limit) {
        dataSource.fetchRankList(liveId, next, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PKRankingListModel>("RoomPKRankListPresenter -> reqMorePage") {
                    @Override
                    public void onNext(PKRankingListModel rankListModel) {
                        handleResult(rankListModel);
                    }

                    public void handleResult(PKRankingListModel rankListModel) {
                        if (rankListModel == null) {
                            // A null more-page result resets the view through the first-page
                            // method, which clears the list and shows retry instead of appending.
                            view.showRankList(null);
                        } else {
                            ArrayList<PKRankingListModel.PKModel> rankList = rankListModel.rank_list;
                            view.showMoreRankList(rankList);
                        }
                    }
                });
    }
}
