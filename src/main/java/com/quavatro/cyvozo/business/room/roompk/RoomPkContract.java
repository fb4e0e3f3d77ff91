/*
 * Declares the PK page, its display view and the state they share. The page view holds the
 * callback, the state provider and the bet doc text, and is handed to the display view through
 * setPresenter. The display view receives progress, ranking, bet doc, countdown, result and user
 * updates.
 */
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

public interface RoomPkContract {

    interface PkPageView {
        void setCallback(RoomUserPkManager callback);

        PkStateProvider getModel();

        void applyRewards(List<PKReward> rewards);

        void showStart(FrameLayout layout, PKStartEntity pkStartEntity);

        /**
         * Must return a non-null view for the given container and start entity.
         */
        @NonNull
        RoomPkProgressView createProgressView(FrameLayout container, PKStartEntity pkStartEntity);

        /**
         * updateProgress carries a position and a size, x, y, width and height, and is declared on
         * both views.
         */
        void updateProgress(int x, int y, int width, int height);

        void showRanking(PKRankingListModel rankingListModel);

        void showResultCountdown(PKResultCountdownEntity pkResultCountdownEntity);

        void showResult(PKResultEntity pkResultEntity);

        /**
         * Bet doc handling is split: the page requests it with fetchBetDoc and keeps its text with
         * setDocText and getDocText, the display view has showBetDoc, and the state provider loads
         * it as a raw response.
         */
        void fetchBetDoc();

        void setDocText(String docText);

        String getDocText();

        void release();
    }

    interface PkDisplayView {
        void updateProgress(int x, int y, int width, int height);

        void showRanking(PKRankingListModel rankingListModel);

        void showBetDoc(PKBetDocEntity betDocEntity);

        void showResultCountdown(PKResultCountdownEntity pkResultCountdownEntity);

        void showResult(PKResultEntity pkResultEntity);

        /**
         * initUsers and updateUsers take the same arguments: the first (blue) and second (red)
         * user and the first user's share of the income.
         */
        void initUsers(PKUserInfo first, PKUserInfo second, double ratio);

        void updateUsers(PKUserInfo first, PKUserInfo second, double ratio);

        void setLiveModel(LiveModel liveModel);

        /**
         * The display view is given the page view as its presenter.
         */
        void setPresenter(PkPageView pkPageView);

        void release();
    }

    /**
     * Holds both users, their incomes and the bet doc text; isSelfMode reports whether this is
     * the anchor's own PK.
     */
    interface PkStateProvider {
        PKUserInfo getFirst();

        PKUserInfo getSecond();

        double getIncomeRatio();

        boolean isSelfMode();

        /**
         * loadBetDoc returns the raw response wrapper, so success and data checks fall to the
         * caller.
         */
        Observable<HttpResponse2<PKBetDocEntity>> loadBetDoc();

        void setText(String text);

        String getText();

        /**
         * setUsers replaces both users at once.
         */
        void setUsers(PKUserInfo first, PKUserInfo second);

        void applyRewards(List<PKReward> rewards);
    }
}
