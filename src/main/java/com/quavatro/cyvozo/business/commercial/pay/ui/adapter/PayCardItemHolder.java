/*
 * A RecyclerView card for one PaymentInfo, inflated by create from layout be. bindData writes the
 * amount and the formatted price. It shows the description row only when desc is non-empty and the
 * hot icon only when worthWhile equals 1. Selection styling is kept apart in setSelected, which
 * PayCardAdapter calls after bindData on each bind.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.common.util.ViewHelper;

public class PayCardItemHolder extends BaseRecycleViewHolder<PaymentInfo> {

    private RelativeLayout container;
    private TextView titleView;
    private TextView priceView;
    private LinearLayout descContainer;
    private TextView descView;
    private ImageView checkIcon;
    private ImageView hotIcon;

    public PayCardItemHolder(View rootView) {
        super(rootView);

        container = (RelativeLayout) findView(R.id.ht);
        titleView = (TextView) findView(R.id.hu);
        priceView = (TextView) findView(R.id.hw);
        descContainer = (LinearLayout) findView(R.id.hy);
        descView = (TextView) findView(R.id.hz);
        checkIcon = (ImageView) findView(R.id.hx);
        hotIcon = (ImageView) findView(R.id.hv);
    }

    @Override
    public void bindData(PaymentInfo data, int position) {
        // num and pay_money are inserted into string resources, with the price passed through
        // formatTwoDecimals first.
        titleView.setText(ResourceUtils.getString(R.string.ci, data.num));
        priceView.setText(ResourceUtils.getString(R.string.cm, ViewHelper.formatTwoDecimals(data.pay_money)));

        // An empty description hides the whole description row with GONE, so it takes no space in
        // the card.
        if (!StringUtils.isEmpty((CharSequence) data.desc)) {
            descView.setText(data.desc);
            descContainer.setVisibility(View.VISIBLE);
        } else {
            descContainer.setVisibility(View.GONE);
        }

        // Any value other than 1, including 0, hides the hot icon.
        if (1 == data.worthWhile) {
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            hotIcon.setVisibility(View.GONE);
        }
    }

    public void setSelected(boolean selected) {
        if (selected) {
            // Both branches set the same background, so selection differs only in text colours and
            // the check icon.
            container.setBackgroundResource(R.drawable.ci);
            titleView.setTextColor(getContext().getResources().getColor(R.color.bo));
            priceView.setTextColor(getContext().getResources().getColor(R.color.bo));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            container.setBackgroundResource(R.drawable.ci);
            titleView.setTextColor(getContext().getResources().getColor(R.color.c4));
            priceView.setTextColor(getContext().getResources().getColor(R.color.ce));
            checkIcon.setVisibility(View.GONE);
        }
    }

    public static PayCardItemHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: the RecyclerView adds the view itself, and parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.be, parent, false);
        return new PayCardItemHolder(view);
    }
}
