/*
 * Lists nearby live rooms in a RecyclerView: view type 1 inflates a plain title row and view type
 * 2 a live card whose bottom area depends on the LiveHolderDetailType given to the constructor.
 * That type is read in three places that must agree: onCreateHolder picks the layout, LiveHolder's
 * constructor looks up either the coin text or the level image, and bind fills whichever one
 * exists. bind turns a NearFlowModel's info into a LiveModel kept in the holder, and a tap later
 * uses that LiveModel and the constructor's source to enter the room. NearbyItemDecoration adds
 * spacing only around type-2 cards.
 */
package com.quavatro.cyvozo.business.main.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.GlobalContext;
import com.quavatro.cyvozo.business.main.entity.NearFlowModel;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class HallRecentAdapter extends InkeBaseRecyclerAdapter {

    /**
     * Decides both the card layout and which bottom view each LiveHolder binds; it is final, so
     * every holder of one adapter shares the same choice.
     */
    private final LiveHolderDetailType detailType;
    private String source = "";
    private Context context;

    public HallRecentAdapter(Context context, String source, LiveHolderDetailType detailType) {
        super(context);
        this.context = context;
        this.source = source;
        this.detailType = detailType;
    }

    /**
     * View types other than 1 and 2 fall out of the switch and return null.
     */
    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder rt = null;
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.ek, parent, false);
                rt = new TitleHolder(view);
                break;
            }
            case 2:
                // BOTTOM_COIN inflates one card layout; every other detail type, BOTTOM_LEVEL
                // included, inflates the other.
                final View view = detailType == LiveHolderDetailType.BOTTOM_COIN ? inflater.inflate(R.layout.ei, parent,
                                        false) : inflater.inflate(R.layout.ej, parent, false);
                rt = new LiveHolder(view);
                break;
        }

        return rt;
    }

    /**
     * Builds the coin label: a count of at most 10000 with a level below 20 gets the newcomer
     * text; everything else gets the coin prefix, a rounded-down number and a unit. Counts from
     * 10000 are shown in ten-thousands and counts from 100000000 in hundred-millions, each with a
     * plus sign.
     */
    private String formatCoins(int coins, int level) {
        StringBuilder builder = new StringBuilder();
        if (coins <= 10000 && level < 20) {
            builder.append("新人");
        } else {
            String unit = "";
            // Counts below 10000 reach this point only when level is at least 20 and are printed
            // unchanged, e.g. 5000 gives 映币:5000.
            long text = coins;
            if (coins >= 100000000) {
                unit = "亿+";
                text = coins / 100000000;
            } else if (coins >= 10000) {
                unit = "万+";
                text = coins / 10000;
                // Keeps only the leading digit of the ten-thousands figure: 1234567 coins give
                // 123, cut to 100, printed as 映币:100万+; 23456789 gives 2345, cut to 2000.
                if (text >= 1000) {
                    text = text / 1000 * 1000;
                } else if (text >= 100) {
                    text = text / 100 * 100;
                } else if (text >= 10) {
                    text = text / 10 * 10;
                }
            }
            builder.append("映币:").append(text).append(unit);
        }
        return builder.toString();
    }

    public class LiveHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        private SimpleDraweeView avatarView;
        private TextView distanceView;
        private TextView nickView;
        private TextView tagView;
        private TextView coinView;
        private SimpleDraweeView levelView;
        /**
         * The LiveModel of the last bound item, used by onClick; null when the item had no info.
         */
        private LiveModel liveModel;

        public LiveHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.vw);
            avatarView.setAspectRatio(1f);

            distanceView = (TextView) itemView.findViewById(R.id.vy);
            nickView = (TextView) itemView.findViewById(R.id.vz);
            tagView = (TextView) itemView.findViewById(R.id.w1);

            // Only the view for the adapter's detail type is looked up; the other stays null,
            // which clearViews checks before touching it.
            if (detailType == LiveHolderDetailType.BOTTOM_COIN) {
                coinView = (TextView) itemView.findViewById(R.id.w0);
            } else if (detailType == LiveHolderDetailType.BOTTOM_LEVEL) {
                levelView = (SimpleDraweeView) itemView.findViewById(R.id.w3);
            }

        }

        @Override
        public void bind(Object item, int position) {

            // A null item returns before touching any view, so the holder keeps whatever an
            // earlier bind showed.
            if (item == null) {
                return;
            }

            NearFlowModel model = (NearFlowModel) item;
            if (model.info == null) {
                // Clearing liveModel here makes a later tap do nothing.
                liveModel = null;
                clearViews();
                return;
            }
            String tagStr = model.info.text;
            liveModel = model.info.toLiveModel();
            // liveModel stays set in this case, so the views are blanked but a tap still reaches
            // onClick with this model.
            if (liveModel.creator == null) {
                clearViews();
                return;
            }

            // liveModel must be assigned before these calls, because every bind helper below reads
            // liveModel or liveModel.creator.
            if (detailType == LiveHolderDetailType.BOTTOM_LEVEL) {
                ViewHelper.setRankLevelImage(levelView, liveModel.creator.level, liveModel.creator.gender);
            } else if (detailType == LiveHolderDetailType.BOTTOM_COIN) {
                bindCoins(model.point);
            }

            loadAvatar(avatarView);
            bindDistance(distanceView);
            bindNick();
            bindTag(tagStr);

        }

        private void clearViews() {
            avatarView.setController(null);
            distanceView.setText("");
            nickView.setText("");
            tagView.setVisibility(View.GONE);
            if (coinView != null) {
                coinView.setText("");
            }
            if (levelView != null) {
                levelView.setController(null);
            }
        }

        private void loadAvatar(SimpleDraweeView view) {
            // Requests the portrait at a third of the screen width in both dimensions, matching
            // the 1:1 aspect ratio set in the constructor.
            ImageLoader3.loadImage(liveModel.creator.portrait, view, 0, GlobalContext.getScreen().getWidth() / 3,
                    GlobalContext.getScreen().getWidth() / 3);
        }

        private void bindDistance(TextView distanceView) {
            // Falls back from the distance text to the city and then to a fixed string resource,
            // so a missing distance still shows something.
            String distance = "";
            if (!StringUtils.isEmpty(liveModel.distance)) {
                distance = liveModel.distance;
            } else if (!TextUtils.isEmpty(liveModel.city)) {
                distance = liveModel.city;
            } else {
                distance = GlobalContext.getString(R.string.dz);
            }

            distanceView.setText(distance);
        }

        private void bindNick() {
            String nick = liveModel.creator.nick;
            nickView.setText(nick);
        }

        private void bindCoins(int point) {
            String coins = formatCoins(point, liveModel.creator.level);
            coinView.setText(coins);
        }

        private void bindTag(String tag) {
            if (TextUtils.isEmpty(tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(tag);
            }
        }

        @Override
        public void onClick(View v) {
            if (liveModel != null) {
                // pub_stat is set on the held LiveModel before it is passed into the room entry,
                // together with the log tag, the adapter's source and this card's adapter
                // position.
                liveModel.pub_stat = 1;
                DMGT.enterRoomWithLogFrom(getContext(), liveModel, "neigbor", source, getAdapterPosition(), liveModel.distance);
            }
        }

    }

    /**
     * The title row is static: its layout supplies all content and bind sets nothing.
     */
    public class TitleHolder extends BaseRecycleViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item, int position) {

        }
    }

    public static class NearbyItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpacing;
        private int bottomSpacing;

        public NearbyItemDecoration(int horizontalSpacing, int bottomSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
            // Only view type 2 cards get left, right and bottom spacing; for titles and any other
            // type outRect is left untouched.
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.Adapter adapter = parent.getAdapter();
            switch (adapter.getItemViewType(position)) {
                case 2:
                    outRect.set(horizontalSpacing, 0, horizontalSpacing, bottomSpacing);
                    break;
                default:
                    break;
            }
        }
    }

    public enum LiveHolderDetailType {
        BOTTOM_COIN,
        BOTTOM_LEVEL
    }

}
