/*
 * Binds a list of room users into RecyclerView rows showing a portrait, crown, verified rank,
 * privilege badges and an optional location button, and opens a user info dialog when a row is
 * tapped. Each bound non-null row stores its UserModel as the root view's tag and uses the adapter
 * as its click listener. onClick packs the adapter, the view and an AspectJ join point into a
 * RoomUserClickClosure handed to RoomVisitorAspect.aroundClick, and handleClick, reached through
 * that closure, reads the tag back. The setters change location matching, room type and dialog
 * behaviour, which take effect on the next bind or click.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.os.TraceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.enterroom.manager.EnterRoomResLoader;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserCrownInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RoomUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Static join point metadata for onClick, built once in the static initializer and reused by
     * every click to create the runtime JoinPoint.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    protected Activity context;
    private ArrayList<UserModel> users;

    /**
     * When false, handleClick does nothing, although rows still register the click listener.
     */
    private boolean clickable = true;

    /**
     * Set by updateUsers; when true the location button stays hidden and handleClick makes extra
     * setup calls on the dialog.
     */
    private boolean showExtras;
    /**
     * Location names for which the button may appear; an empty set hides the button on every row.
     */
    private Set<String> visibleLocations = new HashSet<>();

    static {
        initStaticParts();
    }

    // join point description for the woven onClick
    private static void initStaticParts() {
        Factory factory = new Factory("RoomUserAdapter.java", RoomUserAdapter.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.adapter.RoomUserAdapter",
                "android.view.View", "v", "", "void"), 252);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((RoomUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVisibleLocations(Set<String> visibleLocations) {
        this.visibleLocations = visibleLocations;
    }

    /**
     * The room's location; a row's button can show only when the user's location equals it
     * exactly.
     */
    private String location;
    protected boolean myRoom;
    protected LiveModel liveModel;
    protected String keyword;
    protected RoomUserInfoBaseDialog.UserActionListener dialogListener;

    public RoomUserAdapter(Activity activity, ArrayList<UserModel> users) {
        this.context = activity;
        this.users = users;
        // Stable ids come from getItemId, so each user's id must stay fixed while that user is in
        // the list.
        setHasStableIds(true);
    }

    public void setMyRoom(boolean myRoom) {
        this.myRoom = myRoom;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDialogListener(RoomUserInfoBaseDialog.UserActionListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Keeps the given list reference instead of copying it, and redraws every row.
     */
    public void updateUsers(ArrayList<UserModel> users, boolean onlyShowExtras) {
        this.users = users;
        showExtras = onlyShowExtras;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position) {
        UserModel userModel = users.get(position);
        // Null entries all report id 0.
        return userModel == null ? 0 : userModel.id;
    }

    public void bindUser(RoomUserViewHolder viewHolder, int position) {
        TraceCompat.beginSection("RoomUserAdapter.onBind");
        try {
            // Crown views start hidden on every bind because holders are recycled; they reappear
            // only when the current user has crown URLs.
            viewHolder.crownBg.setVisibility(View.GONE);
            viewHolder.crownImg.setVisibility(View.GONE);

            UserModel userModel = users.get(position);

            // Null entries clear the row's user content and click tag, then are skipped.
            if (userModel == null) {
                viewHolder.portrait.setImageURI((Uri) null);
                viewHolder.rank.setVisibility(View.GONE);
                viewHolder.badgeTop.setVisibility(View.GONE);
                viewHolder.badgeBottom.setVisibility(View.GONE);
                viewHolder.locationButton.setVisibility(View.INVISIBLE);
                viewHolder.root.setTag(null);
                viewHolder.root.setOnClickListener(null);
                return;
            }

            ImageLoader3.loadImage(userModel.portrait, viewHolder.portrait, R.drawable.t4, 33, 33);

            UserCrownInfo userCrownInfo = userModel.ext;
            if (userCrownInfo != null) {
                String crown_bg = userCrownInfo.bg;
                String crown_ico = userCrownInfo.img;
                if (!TextUtils.isEmpty(crown_bg)) {
                    ImageLoader3.loadImage(crown_bg, viewHolder.crownBg);
                    viewHolder.crownBg.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(crown_ico)) {
                    viewHolder.crownImg.setVisibility(View.VISIBLE);
                    ImageLoader3.loadImage(crown_ico, viewHolder.crownImg);
                }
            }

            ViewHelper.setVerifiedBadge(viewHolder.rank, userModel.rank_veri);

            // Reset before the loop so a recycled row does not keep badges from its previous user.
            viewHolder.badgeTop.setVisibility(View.GONE);
            viewHolder.badgeBottom.setVisibility(View.GONE);

            PrivilegeModel privilege_info = userModel.privilege_info;
            if (privilege_info != null) {
                List<PrivilegeModel.BadgesBean> badges = privilege_info.getBadges();
                if (badges != null && !badges.isEmpty()) {
                    // Only badge positions 4 and 2 are drawn, on the top and bottom views; other
                    // positions are skipped, and a later badge with the same position overwrites
                    // the earlier bitmap.
                    for (int i = 0; i < badges.size(); i++) {
                        PrivilegeModel.BadgesBean badge = badges.get(i);
                        int pos = badge.getPos();

                        if (pos == 4) {
                            viewHolder.badgeTop.setVisibility(View.VISIBLE);
                            viewHolder.badgeTop.setImageBitmap(EnterRoomResLoader.getInstance().getBitmap(badge.getIcon()));
                        } else if (pos == 2) {
                            viewHolder.badgeBottom.setVisibility(View.VISIBLE);
                            viewHolder.badgeBottom.setImageBitmap(EnterRoomResLoader.getInstance().getBitmap(badge.getIcon()));
                        }
                    }
                }
            }

            // The button shows only if the room location is set, equals the user's location, is
            // listed in visibleLocations, the room passes isNormalLive and showExtras is false;
            // otherwise it becomes INVISIBLE so the row keeps its space.
            if (!TextUtils.isEmpty(location) &&
                    !TextUtils.isEmpty(userModel.location) &&
                    location.equals(userModel.location) &&
                    !CollectionUtils.isEmpty(visibleLocations) && visibleLocations.contains(location)
                    && isNormalLive(liveModel)
                    && !showExtras) {

                viewHolder.locationButton.setVisibility(View.VISIBLE);
                // Text is cut before the first 市, so "abc市def" shows "abc"; a location without it
                // is shown in full.
                if (userModel.location.contains("市")) {
                    String substring = userModel.location.substring(0, userModel.location.indexOf("市"));
                    viewHolder.locationButton.setText(substring);
                } else {
                    viewHolder.locationButton.setText(userModel.location);
                }
            } else {
                viewHolder.locationButton.setVisibility(View.INVISIBLE);
            }
            // handleClick casts this tag back to UserModel.
            viewHolder.root.setTag(userModel);
            viewHolder.root.setOnClickListener(this);
        } finally {
            // Ending the trace in finally keeps begin and end paired, including on the early
            // return for null users.
            TraceCompat.endSection();
        }
    }

    /**
     * False for a null model or for an audio room id. Otherwise true when live_type is "normal_live" or
     * empty.
     */
    private boolean isNormalLive(LiveModel model) {

        return model != null && model.room_id != LiveModel.AUDIO_ROOM_ID
                && ("normal_live".equals(model.live_type) || StringUtils.isEmpty(model.live_type));
    }

    public RoomUserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        TraceCompat.beginSection("RooUserAdapter.onCreateViewHolder");
        try {
            // Every row uses the same layout and viewType is ignored; passing false leaves
            // attaching the view to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fh, parent, false);
            RoomUserViewHolder viewHolder = new RoomUserViewHolder(view);

            return viewHolder;

        } finally {
            TraceCompat.endSection();
        }

    }

    /**
     * Holds the click logic reached through RoomUserClickClosure.run. It does nothing when clicks
     * are disabled or no Activity is set, and the liveType passed to the dialog stays empty when
     * liveModel is null.
     */
    static final void handleClick(RoomUserAdapter adapter, View v, JoinPoint joinPoint) {

        UserModel userModel = (UserModel) v.getTag();

        if (adapter.clickable && adapter.context != null) {
            String liveType = "";
            if (adapter.liveModel != null) {
                liveType = adapter.liveModel.live_type;
            }


            // Own rooms get MyRoomUserInfoDialog, which opens the guard web dialog in extras mode;
            // other rooms get RoomUserInfoDialog, which in extras mode refreshes its data only
            // when the tapped user is not the current user.
            if (adapter.myRoom) {
                MyRoomUserInfoDialog dialog = new MyRoomUserInfoDialog(adapter.context);
                dialog.bindUser(userModel, true, null, liveType);
                dialog.trackUserCard(userModel, 2);
                dialog.setUserActionListener(adapter.dialogListener);
                if (adapter.showExtras) {
                    dialog.onRoomChanged();
                    dialog.initSJP();
                    dialog.openGuardWebDialog();
                }

                // In both branches the dialog is posted to EventCenter before it is shown.
                EventCenter.getInstance().post(3036, 0, 0, dialog);
                dialog.show();

            } else {
                RoomUserInfoDialog dialog = new RoomUserInfoDialog(adapter.context);
                dialog.bindUser(userModel, true, null, liveType);
                dialog.trackUserCard(userModel, 2);
                dialog.setUserActionListener(adapter.dialogListener);


                if (adapter.showExtras) {
                    dialog.onRoomChanged();
                    if (!adapter.isSelf(userModel)) {
                        dialog.onDataChanged();
                    }
                }

                EventCenter.getInstance().post(3036, 0, 0, dialog);
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Builds this click's join point from the static part, with the adapter as both this and
        // target and the view as the argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        RoomVisitorAspect roomVisitorAspect = RoomVisitorAspect.getInstance();
        Object[] state = {this, v, joinPoint};
        // Click handling continues in handleClick through RoomUserClickClosure.run, if and when
        // aroundClick invokes it.
        roomVisitorAspect.aroundClick(new RoomUserClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    private boolean isSelf(UserModel userModel) {
        // False for null; otherwise compares the user's id with the logged-in uid from
        // UserManager.
        return userModel != null && userModel.id == UserManager.getInstance().getUid();
    }

    /**
     * Child views are looked up once per inflated row; the crown views are private and are set by
     * bindUser.
     */
    class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView portrait;
        public View root;
        public SimpleDraweeView rank;
        public ImageView badgeTop;
        public ImageView badgeBottom;
        public Button locationButton;
        private SimpleDraweeView crownBg;
        private SimpleDraweeView crownImg;

        RoomUserViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            crownBg = (SimpleDraweeView) itemView.findViewById(R.id.zr);
            crownImg = (SimpleDraweeView) itemView.findViewById(R.id.zs);
            portrait = (SimpleDraweeView) itemView.findViewById(R.id.es);
            rank = (SimpleDraweeView) itemView.findViewById(R.id.fh);
            badgeTop = (ImageView) itemView.findViewById(R.id.x4);
            badgeBottom = (ImageView) itemView.findViewById(R.id.zt);
            locationButton = (Button) itemView.findViewById(R.id.zu);
        }
    }


}
