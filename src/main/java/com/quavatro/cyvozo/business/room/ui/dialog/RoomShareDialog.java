/*
 * Bottom sheet around a RoomShareView that closes in two steps. dismiss() only asks the view to
 * hide and marks the dialog as dismissing; the view then calls onGridHidden, which does the real
 * dismissal. Picking a share target also goes through dismiss(). While RoomManager reports being
 * in a room, RecentItemCache is enabled on show and disabled on close.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.room.ui.view.RoomShareView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public class RoomShareDialog extends CommonDialog
        implements RoomShareView.ShareDialogListener {

    private RoomShareView shareView;
    /**
     * True from the moment dismiss() starts the hide until onGridHidden finishes it; it stops a
     * second dismiss from calling hide again.
     */
    private boolean dismissing = false;

    private boolean fromLive;
    private RoomShareView.RecordClickListener recordItemListener;

    public RoomShareDialog(Activity activity, boolean fromLive) {
        super(activity, R.style.j8);
        setOwnerActivity(activity);
        shareView = new RoomShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
        this.fromLive = fromLive;
    }

    /**
     * Same as the other constructor, but also passes a record listener to the view and keeps it
     * for dismiss().
     */
    public RoomShareDialog(Activity activity, boolean fromLive, RoomShareView.RecordClickListener lis) {
        super(activity, R.style.j8);
        setOwnerActivity(activity);
        shareView = new RoomShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);

        shareView.setOnClickRecordItem(lis);
        this.recordItemListener = lis;
        this.fromLive = fromLive;
    }

    @Override
    protected void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setShareType(int type) {
        if (shareView != null) {
            shareView.show(type);
        }
    }

    public void setEnter(String enter) {
        if (shareView != null) {
            shareView.setEnter(enter);
        }

    }

    /**
     * Unlike the two setters above, these skip the null check on shareView, which both
     * constructors assign.
     */
    public void setCurrLiveModel(LiveModel m) {
        shareView.setCurrLiveModel(m);
    }

    public void setBeautyMark(String beauty_mark) {
        shareView.setBeautyMark(beauty_mark);
    }

    public void setComeFromShareCount(int times) {
        shareView.setComeFromShareCount(times);
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom)
            RecentItemCache.getInstance().setEnabled(true);
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss call, including repeat calls while already dismissing, and always
        // passes 2.
        if (recordItemListener != null) {
            recordItemListener.onRecordSelected(2);
        }
        if (!dismissing) {
            dismissing = true;
            shareView.hide();
            if (RoomManager.ins().isInRoom)
                RecentItemCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onGridHidden() {
        if (dismissing) {
            dismissing = false;
            super.dismiss();
            if (RoomManager.ins().isInRoom)
                RecentItemCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onShareSelected() {
        dismiss();

    }

}
