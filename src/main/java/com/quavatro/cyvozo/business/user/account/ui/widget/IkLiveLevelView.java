package com.quavatro.cyvozo.business.user.account.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An anchor's live level badge: "Lv." and the level; hidden for level 0 or less.
 */
public class IkLiveLevelView extends TextView {

    public IkLiveLevelView(Context context) {
        super(context);
    }

    public IkLiveLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int level) {
        setVisibility(level > 0 ? VISIBLE : GONE);
        setText("Lv." + level);
    }
}
