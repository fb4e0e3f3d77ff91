/*
 * Supplies the view holders for the home follow feed, mapping each integer view type to a layout
 * and holder: a header, a no-live row, a live-list title, followed live rooms, a recommendation
 * title and large recommended live cards. The live and recommended holders get the fixed tag
 * "follow" and the source from the constructor. The dislike listener reaches recommended-card
 * holders only when they are created, so setOnDislikeActionListener must be called before those
 * cards are first shown. Any unknown view type yields a null holder.
 */
package com.quavatro.cyvozo.business.main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.ui.adapter.holder.FollowHeadViewHolder;
import com.quavatro.cyvozo.business.main.ui.adapter.holder.FollowLiveTitleViewHolder;
import com.quavatro.cyvozo.business.main.ui.adapter.holder.FollowLiveViewHolder;
import com.quavatro.cyvozo.business.main.ui.adapter.holder.FollowRecommendLiveBigPicViewHolder4RecyclerView;
import com.quavatro.cyvozo.business.main.ui.adapter.holder.RecommendTitleViewHolder;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * 首页关注、推荐
 */
public class HomeFollowAdapter extends InkeBaseRecyclerAdapter {
    private static final String TAG = HomeFollowAdapter.class.getSimpleName();
    protected Context context;
    private String source = "";
    /**
     * Read only in onCreateHolder when type-9 holders are built; a later change reaches only
     * holders created afterwards.
     */
    private OnDislikeListener dislikeListener;

    public HomeFollowAdapter(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    public void setOnDislikeActionListener(OnDislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder rt = null;
        switch (viewType) {
            case 15: {
                View view = inflater.inflate(R.layout.ci, parent, false);
                rt = new FollowHeadViewHolder(view);
                break;
            }

            case 11: {
                View view = inflater.inflate(R.layout.ck, parent, false);
                rt = new HomeNoLiveHolder(view);
                break;
            }

            case 14: {
                View view = inflater.inflate(R.layout.cl, parent, false);
                rt = new FollowLiveTitleViewHolder(view);
                break;
            }

            case 8: {
                View view = inflater.inflate(R.layout.cj, parent, false);
                rt = new FollowLiveViewHolder(view, "follow", source);
                break;
            }

            case 12: {
                View view = inflater.inflate(R.layout.el, parent, false);
                rt = new RecommendTitleViewHolder(view);
                break;
            }

            case 9: {
                View view = inflater.inflate(R.layout.cx, parent, false);
                rt = new FollowRecommendLiveBigPicViewHolder4RecyclerView(view, "follow", source, dislikeListener);
                break;
            }

            // Unrecognised types leave rt null, and null is returned.
            default:
                break;
        }

        return rt;
    }

    /**
     * Implemented by the adapter's owner and passed into each recommended-card holder, which
     * reports a position and its LiveModel.
     */
    public interface OnDislikeListener {
        void onDislike(int position, LiveModel liveModel);
    }

    /**
     * Row for view type 11; bind only toggles its footer by position.
     */
    public class HomeNoLiveHolder extends BaseRecycleViewHolder implements View.OnClickListener {

        private View footerView;

        public HomeNoLiveHolder(View itemView) {
            super(itemView);
            footerView = findView(R.id.md);
        }

        @Override
        public void bind(Object item, int position) {

            // The footer is hidden on the last item
            if (position == getItemCount() - 1) {
                // getItemCount here is the enclosing adapter's count, so with 5 items only
                // position 4 hides the footer.
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            v.getId();

        }

    }

}
