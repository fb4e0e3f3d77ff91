/*
 * Lists PK ranking entries in a RecyclerView, with one row type for ranked users and one for an
 * end-of-list tips row. getItemViewType picks the row type from the model's id, onCreateHolder
 * inflates the matching holder, and bindHolder hands the model at that position to the holder. A
 * ranked row shows a badge or number for its rank and the user's points. It shows either the
 * user's details or a locked placeholder for strangers, unless the viewer is that user or is the
 * anchor while PK is active. Avatar taps go through CellItemClickListener to the listener set
 * here.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;

public class RoomPKRankListAdapter extends BaseRecyclerAdapter {

    /**
     * Both flags are fixed at construction and together decide whether strangers are shown
     * unmasked.
     */
    private boolean isAnchor = false;
    private boolean isPkActive = false;

    public RoomPKRankListAdapter(Context context, boolean isAnchor, boolean isPkActive) {
        super(context);

        this.isAnchor = isAnchor;
        this.isPkActive = isPkActive;

    }

    public static interface OnPkItemClickListener {
        public void onItemClick(PKRankingListModel.PKModel model);
    }

    public void setOnItemClickListener(OnPkItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Read by CellItemClickListener only when an avatar is tapped, so it can be set or changed
     * after rows are bound.
     */
    OnPkItemClickListener onItemClickListener;

    @Override
    public BaseRecycleViewHolder<PKRankingListModel.PKModel> onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder<PKRankingListModel.PKModel> holder;
        // Type 1 from getItemViewType is the tips row; every other value gets a ranked cell.
        switch(viewType) {
            case 1:
                View tipView = inflater.inflate(R.layout.f2, parent, false);
                holder = new TipsHolder(tipView);
                break;

            default:
                View v = inflater.inflate(R.layout.f_, parent, false);
                holder = new CellHolder(v);
                break;
        }

        return holder;
    }

    /**
     * Skips empty lists and positions past the end. If getData returns null, the model stays null
     * and the holder keeps its previous content.
     */
    public void bindHolder(BaseRecycleViewHolder<PKRankingListModel.PKModel> holder, int position) {
        PKRankingListModel.PKModel model = null;
        List<PKRankingListModel.PKModel> list = getData();
        if (list != null) {
            if (list.size() == 0 || position > list.size() - 1) return;
            model = list.get(position);
        }

        if (model != null) {
            holder.bind(model, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecycleViewHolder<PKRankingListModel.PKModel>)holder, position);
    }

    class TipsHolder extends BaseRecycleViewHolder<PKRankingListModel.PKModel> {

        TextView tipsText;

        public TipsHolder(View view) {
            super(view);
            tipsText = (TextView) view.findViewById(R.id.xy);
        }

        @Override
        public void bind(PKRankingListModel.PKModel model, int position) {
            // Ignores the model; the row always shows the same fixed text.
            tipsText.setText("已经到底了");
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Defaults to a ranked cell for empty data and for out-of-range positions.
        int type = 0;
        List<PKRankingListModel.PKModel> list = getData();
        if (CollectionUtils.isEmpty(list)) {
        } else if (position < 0 || position >= list.size()) {
        } else {
            PKRankingListModel.PKModel model = list.get(position);
            // the entry with id -2 is the end-of-list tips row
            if (model.id != -2) {

            } else {
                type = 1;
            }
        }

        return type;
    }

    class CellHolder extends BaseRecycleViewHolder<PKRankingListModel.PKModel> {

        // outer adapter, read by the avatar click listener
        final RoomPKRankListAdapter adapter = RoomPKRankListAdapter.this;

        SimpleDraweeView avatar;
        TextView nickName;
        TextView pointText;
        ImageView levelIcon;
        ImageView genderIcon;
        ImageView lockIcon;

        ImageView rankBadge;
        TextView rankNumber;


        public CellHolder(View view) {
            super(view);
            rankBadge = (ImageView) findView(R.id.za);
            rankNumber = (TextView) findView(R.id.zb);
            avatar = (SimpleDraweeView) view.findViewById(R.id.zc);
            nickName = (TextView) view.findViewById(R.id.o8);
            pointText = (TextView) findView(R.id.zd);
            genderIcon = (ImageView) view.findViewById(R.id.ze);
            levelIcon = (ImageView) view.findViewById(R.id.zf);
            lockIcon = (ImageView) view.findViewById(R.id.h1);
        }

        @Override
        public void bind(PKRankingListModel.PKModel model, int position) {

            if (model != null) {

                // Gender and level start hidden for strangers. The masked branch leaves them
                // hidden, clears the nickname, shows the lock icon and loads a placeholder avatar.
                if (model.stranger == 1) {
                    genderIcon.setVisibility(View.INVISIBLE);
                    levelIcon.setVisibility(View.INVISIBLE);

                    // The entry is unmasked when the viewer's uid matches its id, or when this
                    // adapter was built for the anchor with PK active.
                    if (UserManager.getInstance().getUid() == model.id || (isAnchor && isPkActive)) {
                        ViewHelper.setIconByIndex(genderIcon, model.gender);
                        ViewHelper.setRankLevelImage(levelIcon, model.level, model.gender);
                        genderIcon.setVisibility(View.VISIBLE);
                        levelIcon.setVisibility(View.VISIBLE);
                        nickName.setText(model.nick);
                        lockIcon.setVisibility(View.GONE);

                        ImageLoader3.loadImage(model.portrait, avatar, R.drawable.l2, 40, 40);

                    } else {
                        lockIcon.setVisibility(View.VISIBLE);
                        nickName.setText("");
                        ImageLoader3.loadImage(null, avatar, R.drawable.ma, 40, 40);

                    }

                } else {
                    ViewHelper.setIconByIndex(genderIcon, model.gender);
                    ViewHelper.setRankLevelImage(levelIcon, model.level, model.gender);
                    genderIcon.setVisibility(View.VISIBLE);
                    levelIcon.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.GONE);
                    ImageLoader3.loadImage(model.portrait, avatar, R.drawable.l2, 40, 40);
                    nickName.setText(model.nick);
                }

                // Points are followed by a fixed unit label.
                pointText.setText(model.point + " 映币");

                // Uses the adapter position, so ranks follow list order: positions 0 to 2 get
                // image badges and hide the number, and later positions show the number instead.
                switch (position) {
                    case 0:
                        rankBadge.setBackgroundResource(R.drawable.o2);
                        rankBadge.setVisibility(View.VISIBLE);
                        rankNumber.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        rankBadge.setBackgroundResource(R.drawable.o3);
                        rankBadge.setVisibility(View.VISIBLE);
                        rankNumber.setVisibility(View.INVISIBLE);

                        break;
                    case 2:
                        rankBadge.setBackgroundResource(R.drawable.o4);
                        rankBadge.setVisibility(View.VISIBLE);
                        rankNumber.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        // Evaluated left to right as an integer sum before string conversion, so
                        // position 3 gives "4", not "31".
                        rankNumber.setText(position + 1 + "");
                        rankNumber.setVisibility(View.VISIBLE);
                        rankBadge.setVisibility(View.INVISIBLE);
                        break;
                }

                // A new listener is attached on every bind so that it carries the current model.
                avatar.setOnClickListener(new CellItemClickListener(this, model));
            }
        }

    }
}
