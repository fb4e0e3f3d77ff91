package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that inflates its subclass's layout into itself, then lets the subclass find its
 * views in initView(). Both run from the constructor, before the subclass's own field initializers.
 */
public abstract class CustomBaseViewRelative extends RelativeLayout {

    public CustomBaseViewRelative(Context context) {
        super(context);
        inflateContent();
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    private void inflateContent() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        initView();
    }

    /**
     * The layout inflated into this view, or 0 for none.
     */
    protected abstract int getLayoutId();

    protected abstract void initView();
}
