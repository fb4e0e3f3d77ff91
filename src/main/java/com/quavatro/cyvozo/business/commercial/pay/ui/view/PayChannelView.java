/*
 * Draws one selectable payment-channel tile. The constructor inflates layout bg into this view and
 * shows the model's icon and title. setChoice switches the background and the check mark, and
 * setViewWidth resizes the inner layout.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;

public class PayChannelView extends RelativeLayout {
    private static final String TAG = PayChannelView.class.getSimpleName();
    private RelativeLayout channelLayout;
    private ImageView checkView;
    private Context context;
    private ImageView iconView;
    private PaymentMoreShowModel model;
    private TextView titleView;

    public PayChannelView(Context context, PaymentMoreShowModel model, boolean choiceView) {
        super(context);
        this.context = null;
        // With a null context nothing is inflated, so the child views stay null and setChoice or
        // setViewWidth would then throw NullPointerException.
        if (context != null) {
            this.context = context;
            this.model = model;
            initViews(context);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bg, this);
        this.channelLayout = (RelativeLayout) findViewById(R.id.i3);
        this.iconView = (ImageView) findViewById(R.id.i4);
        this.titleView = (TextView) findViewById(R.id.i5);
        // The model must be non-null; its icon is set as the background of the image view rather
        // than as its image.
        this.iconView.setBackgroundResource(this.model.drawable_icon);
        this.titleView.setText(this.model.title);
        this.checkView = (ImageView) findViewById(R.id.i6);
    }

    public void setChoice(boolean choice) {
        if (choice) {
            this.channelLayout.setBackgroundResource(R.drawable.ci);
            // Only the selected tile shows the check mark.
            this.checkView.setVisibility(View.VISIBLE);
            return;
        }
        this.channelLayout.setBackgroundResource(R.drawable.cj);
        // GONE removes the check mark from layout entirely, so an unselected tile reserves no
        // space for it.
        this.checkView.setVisibility(View.GONE);
    }

    public void setViewWidth(int width) {
        // Resizes the inner i3 layout, not this view itself, and depends on initViews having found
        // it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.channelLayout.getLayoutParams();
        params.width = width;
        this.channelLayout.setLayoutParams(params);
    }
}
