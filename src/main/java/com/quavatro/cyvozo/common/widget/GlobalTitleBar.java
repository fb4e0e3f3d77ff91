/*
 * Builds its four children in code in a fixed order and keeps them in final fields; the public
 * setters only change their text, images and visibility. Each click setter wraps the caller's
 * interface in a View click listener on one child. The sub title and the right image button share
 * the right edge, so showing both overlaps them, and setSubView puts a caller's view into that
 * same slot.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The page title bar, built in code: a back button on the left, the title in the middle, and on
 * the right a sub title (text) or an image button. {@link #setStyle} picks the parts shown:
 * 0 the title alone, 1 back and title, 2 back, title and sub title.
 */
public class GlobalTitleBar extends RelativeLayout {

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnSubTitleClickListener {
        void onSubTitleClick();
    }

    public interface RbtnClickListener {
        void onRbtnClick();
    }

    private final ImageView back;
    private final TextView title;
    private final TextView subTitle;
    private final ImageView rbtn;
    private View subView;

    public GlobalTitleBar(Context context) {
        this(context, null);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels and rounded, e.g. 24px at density 2; shared by the back button,
        // sub title and right button.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_media_previous);
        back.setPadding(pad, pad, pad, pad);
        // Full bar height with padding makes the back button's tap area span the whole bar.
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(back, backLp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side views.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(title, titleLp);

        subTitle = new TextView(context);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setPadding(pad, 0, pad, 0);
        LayoutParams subLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        subLp.addRule(ALIGN_PARENT_RIGHT);
        addView(subTitle, subLp);

        rbtn = new ImageView(context);
        rbtn.setPadding(pad, pad, pad, pad);
        // Hidden until setRbtnBg gives it an image; it is added after the sub title at the same
        // right edge, so it draws over it when both are visible.
        rbtn.setVisibility(GONE);
        LayoutParams rLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rLp.addRule(ALIGN_PARENT_RIGHT);
        addView(rbtn, rLp);

        // Back and title are shown by default; setStyle never touches the title or the right
        // button.
        setStyle(1);
    }

    /** A title bar's height (48dp) where the page leaves the height to the bar (wrap_content). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStyle(int style) {
        // Any style of 2 or more acts as 2, and any style below 1 acts as 0.
        back.setVisibility(style >= 1 ? VISIBLE : GONE);
        subTitle.setVisibility(style >= 2 ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public TextView getTitle() {
        return title;
    }

    /** Title text color and appearance. */
    public void setTitleStyle(int color, int textAppearance) {
        title.setTextAppearance(getContext(), textAppearance);
        title.setTextColor(color);
    }

    /**
     * Shows the sub title whatever style was set earlier.
     */
    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
        subTitle.setVisibility(VISIBLE);
    }

    /** Puts the view in the sub title's place, on the right. */
    public void setSubView(View view) {
        // Only the last view passed is kept; the earlier one is removed so repeated calls don't
        // stack views at the right edge.
        if (subView != null) {
            removeView(subView);
        }
        subView = view;
        // The sub title is hidden but stays in the layout, so a later setSubTitle shows it again
        // next to the sub view.
        subTitle.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
    }

    public ImageView getRbtn() {
        return rbtn;
    }

    public void setRbtnBg(int resId) {
        // Setting an image also reveals the button; hideRbtn hides it again.
        rbtn.setImageResource(resId);
        rbtn.setVisibility(VISIBLE);
    }

    public void hideRbtn() {
        rbtn.setVisibility(GONE);
    }

    public void setOnClick(final OnBackClickListener listener) {
        // Each call replaces the back button's previous click listener; the caller's listener is
        // called on every click.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }

    public void setOnSubTitleClick(final OnSubTitleClickListener listener) {
        subTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubTitleClick();
            }
        });
    }

    public void setOnRbtnClick(final RbtnClickListener listener) {
        rbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRbtnClick();
            }
        });
    }
}
