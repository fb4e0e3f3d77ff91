package com.quavatro.cyvozo.business.room.roompk;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetDocEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCountdownEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKReward;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkProgressView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

/**
 * Contracts between the PK page presenter, its on-screen display and the state it reads.
 */
public interface RoomPkContract {

    interface PkPageView {
        PkStateProvider getStateProvider();

        /**
         * Must never return null; callers may use the result without a check.
         */
        @NonNull
        RoomPkProgressView createProgressView(FrameLayout container, PKStartEntity pkStartEntity);

        void setPkManager(RoomUserPkManager manager);

        void showRewards(List<PKReward> rewards);

        void updateProgress(int myImmediately, int otherImmediately, int myAccumulate, int otherAccumulate);

        void showRankingList(PKRankingListModel rankingListModel);

        void showResultCountdown(PKResultCountdownEntity pkResultCountdownEntity);

        void showResult(PKResultEntity pkResultEntity);

        void showPkRatio(String ratio);

        void hide();

        void attachProgressView(FrameLayout liveLayout, PKStartEntity startEntity);

        void clear();

        String getPageTitle();
    }

    interface PkDisplayView {
        void show();

        void setScores(int myImmediately, int otherImmediately, int myAccumulate, int otherAccumulate);

        void setRankingList(PKRankingListModel rankingListModel);

        void showBetDoc(PKBetDocEntity betDocEntity);

        void showResultCountdown(PKResultCountdownEntity pkResultCountdownEntity);

        void showResult(PKResultEntity pkResultEntity);

        /**
         * setPkInfo and updatePkInfo take the same arguments: both users and the ratio.
         */
        void setPkInfo(PKUserInfo myInfo, PKUserInfo otherInfo, double ratio);

        void updatePkInfo(PKUserInfo myInfo, PKUserInfo otherInfo, double ratio);

        void setLiveModel(LiveModel liveModel);

        void setPresenter(PkPageView pkPageView);
    }

    /**
     * Holds the current PK id, both users and the rewards; isPkRunning reports whether a PK is in
     * progress.
     */
    interface PkStateProvider {
        PKUserInfo getMyInfo();

        PKUserInfo getOtherInfo();

        double getRatio();

        String getPkId();

        boolean isPkRunning();

        /**
         * Returns the raw response; success and data checks are left to the caller.
         */
        Observable<HttpResponse2<PKBetDocEntity>> fetchBetDoc();

        void setPkId(String pkId);

        void setPkUsers(PKUserInfo myInfo, PKUserInfo otherInfo);

        void setRewards(List<PKReward> rewards);
    }
}
