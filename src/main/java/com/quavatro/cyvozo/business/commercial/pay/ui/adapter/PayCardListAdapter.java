/*
 * ListView counterpart of the card adapter. It is an ArrayListAdapter whose PayCardViewHolder
 * draws each PaymentInfo with the same fields and selected styling as the card holder. Selection
 * is only stored here: setSelectedIndex triggers no refresh, so a change shows on the next bind.
 * No listener is told of the choice.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.common.util.ViewHelper;

/**
 * Payment Card Adapter
 */
public class PayCardListAdapter extends ArrayListAdapter<PaymentInfo> {

    private static final String TAG = PayCardListAdapter.class.getSimpleName();
    /**
     * -1 means no card is selected, since no position matches it.
     */
    private int selectedIndex = -1;
    private Context context;
    private boolean enabled = false;

    public PayCardListAdapter(Activity activity) {
        super(activity);
        // Stored so the inner holder can resolve text colours.
        this.context = activity;
    }

    @Override
    protected ArrayListAdapter.ViewHolder<PaymentInfo> createViewHolder(int viewType, LayoutInflater inflater) {
        return new PayCardViewHolder(inflater);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Inner, non-static class, so bindData reads the enclosing adapter's selectedIndex and
     * context.
     */
    class PayCardViewHolder extends ArrayListAdapter.BaseViewHolder<PaymentInfo> {

        private RelativeLayout container;
        private LinearLayout descContainer;
        private TextView titleView;
        private TextView priceView;
        private TextView descView;
        private ImageView checkIcon;
        private ImageView hotIcon;

        PayCardViewHolder(LayoutInflater inflater) {
            super(inflater);
            // The container uses id i7 here, while the other view ids match those in
            // PayCardItemHolder.
            container = (RelativeLayout) findView(R.id.i7);
            descContainer = (LinearLayout) findView(R.id.hy);
            titleView = (TextView) findView(R.id.hu);
            priceView = (TextView) findView(R.id.hw);
            descView = (TextView) findView(R.id.hz);
            checkIcon = (ImageView) findView(R.id.hx);
            hotIcon = (ImageView) findView(R.id.hv);
        }

        @Override
        public void bindData(PaymentInfo data, int position) {
            if (TextUtils.isEmpty(data.desc)) {
                descContainer.setVisibility(View.GONE);
            } else {
                descContainer.setVisibility(View.VISIBLE);
                descView.setText(data.desc);
            }

            // Same styling as PayCardItemHolder.setSelected, chosen here by comparing the bound
            // position with the adapter's selectedIndex.
            if (selectedIndex == position) {
                container.setBackgroundResource(R.drawable.ci);
                titleView.setTextColor(context.getResources().getColor(R.color.bo));
                priceView.setTextColor(context.getResources().getColor(R.color.bo));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                container.setBackgroundResource(R.drawable.ci);
                titleView.setTextColor(context.getResources().getColor(R.color.c4));
                priceView.setTextColor(context.getResources().getColor(R.color.ce));
                checkIcon.setVisibility(View.GONE);
            }

            if (1 == data.worthWhile) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }

            titleView.setText(ResourceUtils.getString(R.string.ci, data.num));
            // The price uses string c3 here, where PayCardItemHolder uses cm.
            priceView.setText(ResourceUtils.getString(R.string.c3, ViewHelper.formatTwoDecimals(data.pay_money)));
        }

        @Override
        public int getLayoutId() {
            return R.layout.bh;
        }
    }

}
