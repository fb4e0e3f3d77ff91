package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.aspectj.lang.JoinPoint;

import de.greenrobot.event.EventBus;

/**
 * The host's tile of the multi-guest grid (slot -1): same as a guest tile, for the room's creator.
 */
public class MultiLinkHostView extends MultiLinkGuestView {

    public MultiLinkHostView(Context context) {
        super(context);
        this.slot = -1;
    }

    @Override
    protected UserModel getUser() {
        if (presenter == null || presenter.getDataProvider() == null || presenter.getDataProvider().getLiveModel() == null) {
            return null;
        }
        return presenter.getDataProvider().getLiveModel().creator;
    }

    /**
     * The host's gold detail comes with the room, so nothing is requested per tile.
     */
    @Override
    public void init() {
        setOnClickListener(this);
    }

    static final void onClickBody(MultiLinkHostView view, View v, JoinPoint joinPoint) {
        UserModel user = view.getUser();
        if (user != null) {
            EventBus.getDefault().post(new RoomUser(user));
        }
    }
}
