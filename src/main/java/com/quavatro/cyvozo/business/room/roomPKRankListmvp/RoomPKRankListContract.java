/*
 * Declares the two sides of the paged PK ranking list: the data source returns one page as an
 * observable, and the view either shows a first page or appends a later one.
 */
package com.quavatro.cyvozo.business.room.roomPKRankListmvp;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;

import java.util.ArrayList;

import rx.Observable;

public interface RoomPKRankListContract {

    interface RankListView {
        void showRankList(ArrayList<PKRankingListModel.PKModel> rankList);
        void showMoreRankList(ArrayList<PKRankingListModel.PKModel> rankList);
    }

    interface RankListDataSource {
        Observable<PKRankingListModel> fetchRankList(int liveId, int next, int limit);
    }

}
