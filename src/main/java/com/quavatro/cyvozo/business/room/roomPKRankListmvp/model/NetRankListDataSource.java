/*
 * Fetches one page of the PK ranking list over the network and unwraps the HTTP envelope. It emits
 * the page model, or null when the response failed or carried no data.
 */
package com.quavatro.cyvozo.business.room.roomPKRankListmvp.model;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.roomPKRankListmvp.RoomPKRankListContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetRankListDataSource implements RoomPKRankListContract.RankListDataSource {

    @Override
    public Observable<PKRankingListModel> fetchRankList(int liveId, int next, int limit) {

        return  LiveNetManager.getPkRankingListDefault(liveId,next,limit)
                .observeOn(Schedulers.computation())
                .map(new Func1<HttpResponse2<PKRankingListModel>, PKRankingListModel>() {
                    @Override
                    public PKRankingListModel call(HttpResponse2<PKRankingListModel> result) {
                        return extractRankList(result);
                    }

                    // Returns null for a null response, an unsuccessful one or one with null data,
                    // so subscribers must handle a null page rather than an error.
                    public PKRankingListModel extractRankList(HttpResponse2<PKRankingListModel> result) {
                        PKRankingListModel rankList = null;
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            rankList = result.getData();
                        }
                        return rankList;
                    }

                });
    }

}
