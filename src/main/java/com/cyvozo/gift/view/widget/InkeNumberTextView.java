/*
 * Layout that shows a number as text, with an optional styled "pretty number" variant. Each
 * constructor inflates the same layout and looks up an icon, a main text and a shadow text.
 * setNumberText sets the value and its colour. setPreetyNumberData, given a model with a nonzero
 * id, reveals the icon and restyles the main text with a badge background, fixed dp sizes and
 * optional colours from the model.
 */
package com.cyvozo.gift.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.util.GiftViewUtils;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.PrettyNumberModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;

public class InkeNumberTextView extends RelativeLayout {

    /**
     * mainText shows the number; shadowText receives only colour changes in this class, never
     * text.
     */
    private TextView mainText;
    private TextView shadowText;
    private SimpleDraweeView icon;

    private PrettyNumberModel numberData;

    public InkeNumberTextView(Context context) {
        super(context);
        initViews();
    }

    public InkeNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InkeNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.g4, this, true);
        icon = (SimpleDraweeView) findViewById(R.id.a10);
        mainText = (TextView) findViewById(R.id.a0z);
        shadowText = (TextView) findViewById(R.id.a0y);
    }

    /**
     * A colour of 0 keeps the current colours. Since 0 is also fully transparent black, that
     * colour can't be applied through this method.
     */
    public void setNumberText(String text, @ColorInt int color) {
        mainText.setText(text);
        if (color != 0) {
            mainText.setTextColor(color);
            shadowText.setTextColor(color);
        }
    }

    public void setPreetyNumberData(PrettyNumberModel model) {
        this.numberData = model;

        // A null model or an id of 0 leaves the view untouched, including any styling from an
        // earlier call, which nothing here resets.
        if (this.numberData != null && this.numberData.id != 0) {
            icon.setVisibility(VISIBLE);
            mainText.setBackgroundResource(R.drawable.e8);
            mainText.setPadding(dpToPx(getContext(), 12), dpToPx(getContext(), 1), dpToPx(getContext(), 4), 0);

            RelativeLayout.LayoutParams params = (LayoutParams) mainText.getLayoutParams();
            // The 53 dp left margin and 14 dp height go through dpToPx, so they scale with screen
            // density.
            params.setMargins(dpToPx(getContext(), 53), 0, 0, 0);
            params.height = dpToPx(getContext(), 14);
            mainText.setLayoutParams(params);
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.cc));
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mainText.setIncludeFontPadding(false);
            mainText.getPaint().setFakeBoldText(true);
            if (!StringUtils.isEmpty(model.background_color) && GiftViewUtils.isValidCode(model.background_color)) {
                // mutate() gives this view its own copy of the background drawable, so recolouring
                // it doesn't change other users of the same resource. The cast requires the
                // background to be a GradientDrawable.
                GradientDrawable shapeDrawable = (GradientDrawable) mainText.getBackground().mutate();
                shapeDrawable.setColor(Color.parseColor(model.background_color));
            }

            // A valid model font colour overrides the resource colour set a few lines above.
            if (!StringUtils.isEmpty(model.font_color) && GiftViewUtils.isValidCode(model.font_color)) {
                mainText.setTextColor(Color.parseColor(model.font_color));
            }

            if (!StringUtils.isEmpty(model.hang_pic)) {
                // The hanging image is requested at 18 by 18.
                ImageLoader3.loadImage(model.hang_pic, icon, 0, 18, 18);
            }
        }
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 12 dp gives 33 + 0.5 = 33.5, which truncates
     * to 33; 1 dp gives 2.75 + 0.5 = 3.25, which truncates to 3.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
