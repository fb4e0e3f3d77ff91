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

        void show();

        void hide();

        void clear();
    }

    interface PkWindowListener {
        void onClose();

        void onUrlClick(String url);
    }

    /**
     * The window presenter holds listeners, the control layout and a user data source. release is
     * a separate call from stop.
     */
    interface PkWindowPresenter {
        void setListener(PkWindowListener listener);

        /**
         * A listener is removed by passing the same instance that was given to setListener.
         */
        void removeListener(PkWindowListener listener);

        PkUserDataSource getDataSource();

        void setLayout(RoomPkWindowControlLayout layout);

        void showPanel();

        void hidePanel();

        void scrollTo(int x, int y);

        void showPkStart(PKStartEntity startEntity);

        void start();

        void stop();

        void release();
    }

    /**
     * The self and other user are set together through setUsers. All follow calls return raw
     * responses.
     */
    interface PkUserDataSource {
        PKUserInfo getSelfInfo();

        void setUsers(PKUserInfo selfInfo, PKUserInfo otherInfo);

        PKUserInfo getOtherInfo();

        Observable<HttpResponse2<BaseModel>> follow();

        Observable<HttpResponse2<BaseModel>> unfollow();

        Observable<HttpResponse2<BaseModel>> followAnchor();

        Observable<HttpResponse2<BaseModel>> unfollowAnchor();
    }
}
