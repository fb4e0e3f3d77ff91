/*
 * Dialog that hosts the gift-contributor list view for a given id. show and dismiss switch
 * RecentItemCache on and off, but only while RoomManager reports being in a room. While attached,
 * the dialog listens on the default EventBus so that a RoomDismissEvent closes it.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.state.RoomDismissEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.room.ui.view.RoomGiftContributorListView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import de.greenrobot.event.EventBus;

/**
 * 贡献榜Dialog
 */
public class RoomGoldCountDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = RoomGoldCountDialog.class
        .getSimpleName();

    public RoomGoldCountDialog(Context context, int focusId, String focusNick) {
        super(context, R.style.j5);
        ViewParam vParam = new ViewParam();
        // focusId reaches the created view through ViewParam.data. If ViewFactory returns null,
        // the dialog gets no content and the close button gets no listener.
        vParam.data = focusId;
        CyvoZoBaseView view =
            ViewFactory.createView(context,
                RoomGiftContributorListView.class, vParam);
        if (view != null) {
            setContentView(view);
            // The view is marked shown and receives onShow during construction, before the dialog
            // itself is shown.
            view.markShown();
            view.onShow();
            findViewById(R.id.fx).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx:
                dismiss();
                break;

        }
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom)
            RecentItemCache.getInstance().setEnabled(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (RoomManager.ins().isInRoom)
            RecentItemCache.getInstance().setEnabled(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps repeated attach calls from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each RoomDismissEvent, so dismiss runs on the UI
     * thread.
     */
    public void onEventMainThread(RoomDismissEvent event) {
        dismiss();
    }

}
