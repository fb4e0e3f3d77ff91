/*
 * Renders a gift contributor ranking list in which the first three positions use their own row
 * views and all later positions share one. getItemViewType maps positions 0, 1 and 2 to types 0, 1
 * and 2 and every later position to 3, and createViewHolder builds the holder for that type. Each
 * holder subclasses GiftContributorHeaderViewHolder, supplies its own layout and, after the base
 * binding, adjusts the crown, background and highlighted contribution text.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.room.contributor.GiftContributorHeaderViewHolder;
import com.quavatro.cyvozo.common.util.TextSpanUtil;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

public class GiftContributorAdapter extends ArrayListAdapter < GiftContributorModel > {

    public GiftContributorAdapter(Activity context) {
        super(context);
    }

    @Override
    protected ViewHolder < GiftContributorModel > createViewHolder(int viewType, LayoutInflater inflater) {
        // The incoming type is passed through getItemViewType again; because 0 to 3 map to
        // themselves, type 2 still yields RankThreeHolder and type 3 OtherRankHolder.
        switch (getItemViewType(viewType)) {
            case 0:
                return new GiftContributorHeaderViewHolder(inflater);
            case 1:
                return new RankTwoHolder(inflater);
            case 2:
                return new RankThreeHolder(inflater);
            case 3:
                return new OtherRankHolder(inflater);
            default:
                break;
        }
        return new OtherRankHolder(inflater);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four types, 0 to 3, that getItemViewType returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                // For example, position 7 returns 3 and gets an ordinary rank row.
                return 3;
        }
    }

    public class OtherRankHolder extends GiftContributorHeaderViewHolder {
        public OtherRankHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public int getLayoutId() {
            return R.layout.b4;
        }

        @Override
        public void bindData(GiftContributorModel model, int dataPosition) {
            super.bindData(model, dataPosition);
            // INVISIBLE rather than GONE, so the crown's layout space is kept in the row.
            crownImage.setVisibility(View.INVISIBLE);
            if (model != null) {
                // Contribution text is set only for a non-null model; the highlight color is read
                // through levelIcon's context.
                TextSpanUtil.setHighlightedNumber(this.contributionText, R.string.iu, model.contribution, levelIcon.getContext().getResources().getColor(R.color.ch));
            }
        }
    }

    public class RankTwoHolder extends GiftContributorHeaderViewHolder {
        public RankTwoHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public int getLayoutId() {
            return R.layout.b3;
        }

        @Override
        public void bindData(GiftContributorModel model, int dataPosition) {
            super.bindData(model, dataPosition);
            // Rank two replaces the base background and crown images with its own drawables before
            // highlighting the contribution.
            backgroundImage.setImageResource(R.drawable.sw);
            crownImage.setImageResource(R.drawable.sz);
            TextSpanUtil.setHighlightedNumber(this.contributionText, R.string.iu, model.contribution, levelIcon.getContext().getResources().getColor(R.color.ch));
        }
    }

    public class RankThreeHolder extends GiftContributorHeaderViewHolder {
        public RankThreeHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public int getLayoutId() {
            return R.layout.b5;
        }

        @Override
        public void bindData(GiftContributorModel model, int dataPosition) {
            super.bindData(model, dataPosition);
            // Same steps as RankTwoHolder, using the rank three drawables.
            backgroundImage.setImageResource(R.drawable.sx);
            crownImage.setImageResource(R.drawable.t0);
            TextSpanUtil.setHighlightedNumber(this.contributionText, R.string.iu, model.contribution, levelIcon.getContext().getResources().getColor(R.color.ch));
        }
    }
}
