/*
 * Declares the PK window: a presenter that binds a blue view, a red view and a control layout. It
 * follows or unfollows either user through a data source and moves the controls with
 * scrollControl.
 */
package com.quavatro.cyvozo.business.room.roompk;

import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface RoomPkWindowContract {

    interface PkWindowView {
        void setPresenter(PkWindowPresenter presenter);

        void showRedPanel();

        void showBluePanel();

        void clearPanels();
    }

    interface PkWindowListener {
        /**
         * Each side view receives its follow relation as a string.
         */
        void setRelation(String relation);

        void clearSubscriptions();
    }

    /**
     * The window presenter holds the two side views, the control layout and a user data source.
     */
    interface PkWindowPresenter {
        PkUserDataSource getModel();

        void onStart(PKStartEntity pkStartEntity);

        void bindControlLayout(RoomPkWindowControlLayout layout);

        void bindBlueView(PkWindowListener view);

        void bindRedView(PkWindowListener view);

        /**
         * Each side has its own follow and unfollow call, four methods in all.
         */
        void followBlue();

        void unfollowBlue();

        void followRed();

        void unfollowRed();

        void scrollControl(int x, int y);

        void release();
    }

    /**
     * The first (blue) and second (red) user are set together through setUsers. All follow calls
     * return raw responses.
     */
    interface PkUserDataSource {
        PKUserInfo getFirst();

        void setUsers(PKUserInfo first, PKUserInfo second);

        PKUserInfo getSecond();

        /**
         * Follow and relation fetches come in first and second pairs, each typed as a BaseModel
         * response.
         */
        Observable<HttpResponse2<BaseModel>> fetchFirstFollow();

        Observable<HttpResponse2<BaseModel>> fetchSecondFollow();

        Observable<HttpResponse2<BaseModel>> fetchFirstRelation();

        Observable<HttpResponse2<BaseModel>> fetchSecondRelation();
    }
}
