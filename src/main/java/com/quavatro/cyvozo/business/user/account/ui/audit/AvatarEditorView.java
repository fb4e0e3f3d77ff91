/*
 * Lets the user manage up to three avatar slots. bindAvatars rebuilds a row of AvatarView tiles
 * from the album list, adds a trailing empty slot when there is room, and hands the same data to
 * an AvatarGetDialog. Tapping a tile opens that dialog on the tile's index, which the tile carries
 * as its tag; the dialog then shows the photo pager for a filled slot or only its action panel for
 * the empty one. A one-time hint anchored on the last tile is shown the first time a stored
 * preference flag allows it.
 */
package com.quavatro.cyvozo.business.user.account.ui.audit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ActivityPopup;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.LinkedList;

public class AvatarEditorView extends LinearLayout implements View.OnClickListener {

    private LinearLayout container;
    private TextView tipsView;
    private LinkedList<AvatarView> avatarViews;
    private AvatarGetDialog viewerDialog = null;
    private ActivityPopup tipDialog;

    /**
     * Index of the page the dialog last showed; falls back to 0 when no dialog exists.
     */
    public int getCurrent() {
        return viewerDialog != null ? viewerDialog.getCurrentIndex() : 0;
    }

    public AvatarEditorView(Context context) {
        super(context);
        initView();
    }

    public AvatarEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Fills the parent and inflates layout a4 into this view, so container and tipsView exist
        // before any bindAvatars call.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(getContext(), R.layout.a4, this);
        container = (LinearLayout) findViewById(R.id.d8);
        tipsView = (TextView) findViewById(R.id.d9);
        avatarViews = new LinkedList<AvatarView>();
        viewerDialog = new AvatarGetDialog(getContext());
    }

    /**
     * data and its portrait_album list must be non-null. Tiles from a previous binding are
     * discarded before the row is rebuilt.
     */
    public void bindAvatars(final UserModel.UserAuthExtra data, String requestTag) {
        // When show is true the fixed hint text is used; otherwise the server-supplied tips text
        // is shown. The tips view stays visible in both cases.
        if (data.show) {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText("最多添加 3 个头像，第一个头像为主头像，出现在直播间等处");
        } else {
            tipsView.setText(data.tips);
            tipsView.setVisibility(VISIBLE);
        }
        container.removeAllViews();
        avatarViews.clear();
        // Builds min(size + 1, 3) tiles. With 2 albums, slots 0 and 1 show images and slot 2 is
        // the empty add slot; with 3 albums all three show images and there is no add slot; with
        // none, only the add slot is built.
        for (int i = 0; i <= data.portrait_album.size() && i < 3; i++) {
            AvatarView view;
            if (i < avatarViews.size()) {
                view = avatarViews.get(i);
                view.setTag(Integer.valueOf(i));
            } else {
                view = new AvatarView(getContext());
                view.setOnClickListener(this);
                // The tag is the slot index that onClick passes to the dialog's showPage.
                view.setTag(Integer.valueOf(i));
            }
            if (i != data.portrait_album.size()) {
                UserModel.UserAuthExtra.PortraitAlbum album = data.portrait_album.get(i);
                // Only slot 0 is flagged as the main avatar; the last argument is true when the
                // album's status is 0.
                if (i == 0) {
                    view.setAvatar(album.img, true, album.status == 0);
                } else {
                    view.setAvatar(album.img, false, album.status == 0);
                }
            } else {
                // The add slot is clickable only when show is true; otherwise it is disabled but
                // still added to the row.
                if (data.show) {
                    view.setEnabled(true);
                    view.setAvatar("", false, false);
                } else {
                    view.setEnabled(false);
                }
            }
            // New tiles are registered and laid out in index order, so the container's child order
            // matches the tags.
            if (i >= avatarViews.size()) {
                avatarViews.add(view);
                addAvatarView(view);
            }
        }

        if (data.portrait_album.size() + 1 < avatarViews.size()) {
            for (int i = data.portrait_album.size() + 1; i < avatarViews.size(); i++) {
                container.removeView(avatarViews.get(i));
            }
            avatarViews.subList(data.portrait_album.size(), avatarViews.size() - 1).clear();
        }


        // The one-time hint is only attempted when adding is allowed.
        if (data.show) {
            showFirstAddTip();
        }
        // The dialog gets the same data, so its page indexes match the tile tags, and an index
        // equal to the album count means the add slot.
        viewerDialog.bindAuthData(data, requestTag);
    }

    /**
     * isFirstAddSlot is evaluated first and clears the stored flag as a side effect, so the hint
     * is attempted only on the first check, even if a later condition fails. The 500 ms delay lets
     * the row be laid out. The anchor is the container's last child, which is the add slot when
     * one exists.
     */
    public synchronized void showFirstAddTip() {
        if(isFirstAddSlot() && (tipDialog == null || !tipDialog.isShowing()) && getContext()!=null && getContext() instanceof Activity ) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {

                    tipDialog = DialogHelper.showTip(
                            (Activity)getContext(),
                            R.layout.h2,
                            container.getChildAt(container.getChildCount() - 1),
                            "多头像特权已开启",
                            true,
                            R.drawable.oa);
                }
            }, 500);
        }
    }

    private void addAvatarView(AvatarView view) {
        // Every tile is 64 dp square with a 20 dp gap on its right.
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtils.dp2px(
                ResourceUtils.getAppContext(), 64.0F), DensityUtils.dp2px(
                ResourceUtils.getAppContext(), 64.0F));
        params.setMargins(0, 0, DensityUtils.dp2px(ResourceUtils.getAppContext(), 20.0F), 0);
        container.addView(view, params);
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        if (viewerDialog == null) {
            return;
        }
        // Clicks are ignored while UserManager has no current user.
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        int tag = ((Integer) v.getTag()).intValue();
        // showPage runs before show, so the dialog opens already in pager or panel mode for this
        // slot.
        viewerDialog.showPage(tag);
        viewerDialog.show();
    }

    /**
     * Reads FIRST_AVATAR_ADD_SLOT with a default of true. If it is set, the method writes false
     * and commits before returning true, so every later call returns false.
     */
    public boolean isFirstAddSlot (){
        boolean rs = false;

        if(PreferenceStore.getInstance().getBoolean("FIRST_AVATAR_ADD_SLOT",true)){
            PreferenceStore.getInstance().putBoolean("FIRST_AVATAR_ADD_SLOT",false);
            PreferenceStore.getInstance().commit();
            rs = true;
        }
        return rs;
    }
    
}
