/*
 * Shows the title row above recommended live streams. Its "more" control posts a
 * RecommendMoreEvent on the default EventBus for whichever subscriber handles it.
 */
package com.quavatro.cyvozo.business.main.ui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.viewdata.RecommendMoreEvent;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;

import de.greenrobot.event.EventBus;

/**
 * 推荐直播间标题
 */
public class RecommendTitleViewHolder extends BaseRecycleViewHolder {
    private TextView titleView;
    private TextView moreButton;

    public RecommendTitleViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findView(R.id.w5);
        moreButton = (TextView) findView(R.id.w6);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data, so subscribers cannot tell which title row was
                // tapped.
                EventBus.getDefault().post(new RecommendMoreEvent());
            }
        });
    }

    @Override
    public void bindData(Object data, int position) {
        if (data == null)
            return;

        if (data instanceof HallItemModel) {
            HallItemModel model = (HallItemModel) data;
            // An empty title leaves the previous text in place, since the holder is reused.
            if (!TextUtils.isEmpty(model.recommend_title)) {
                titleView.setText(model.recommend_title);
            }
        }
    }
}
