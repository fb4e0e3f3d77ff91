/*
 * Renders ConversionPointModel rows for the conversion list, each row showing a formatted gold
 * amount and a second column. The exchange type given at construction picks that second column
 * once for the whole adapter: TYPE_MONEY shows the formatted money value with one suffix string,
 * and any other type shows the raw point value with another.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointModel;

import java.text.DecimalFormat;

public class ConversionPointAdapter extends ArrayListAdapter<ConversionPointModel> {

    private String exchangeType="";

    public ConversionPointAdapter(Activity context,String type) {
        super(context);
        exchangeType=type;
    }

    @Override
    protected ViewHolder<ConversionPointModel> createViewHolder(int viewType, LayoutInflater inflater) {
        return new ConversionPointViewHolder(inflater);
    }

    class ConversionPointViewHolder extends BaseViewHolder<ConversionPointModel> {

        private TextView goldText;
        private TextView pointText;

        ConversionPointViewHolder(LayoutInflater inflater) {
            super(inflater);
            goldText = (TextView) findView(R.id.h6);
            pointText = (TextView) findView(R.id.h7);
        }

        @Override
        public int getLayoutId() {
            return R.layout.b1;
        }

        @Override
        public void bindData(ConversionPointModel item, int position) {
            // The pattern has no grouping and at most eleven fraction digits, and '#' drops
            // trailing zeros, so 12.50 prints as 12.5 and 3.0 as 3.
            DecimalFormat df =   new DecimalFormat("###################.###########");
            String goldStr=df.format(item.gold);
            if(exchangeType.equals("TYPE_MONEY")){
                String pointStr=df.format(item.money);
                goldText.setText(goldStr);
                pointText.setText(pointStr+ ResourceUtils.getString(R.string.ee));
            }else{
                goldText.setText(goldStr);
                pointText.setText(item.point + ResourceUtils.getString(R.string.c0));
            }
        }
    }
}
