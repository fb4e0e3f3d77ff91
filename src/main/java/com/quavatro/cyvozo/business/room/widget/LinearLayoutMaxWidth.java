/*
 * Caps the width of a LinearLayout: onMeasure swaps the parent's width spec for an AT_MOST spec of
 * roomPublicChatMaxWidth, which defaults to the shorter screen side times
 * TextSpanUtil.getMaxWidthRatio() and can be replaced by the setter.
 */
package com.quavatro.cyvozo.business.room.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.util.TextSpanUtil;

public class LinearLayoutMaxWidth extends LinearLayout {
    int screenMinSize = ResourceUtils.getDisplayMetrics().widthPixels > ResourceUtils.getDisplayMetrics().heightPixels ? ResourceUtils.getDisplayMetrics().heightPixels : ResourceUtils.getDisplayMetrics().widthPixels;
    int maxWidth = (int) (screenMinSize * TextSpanUtil.getMaxWidthRatio());
    private int roomPublicChatMaxWidth = maxWidth;

    public LinearLayoutMaxWidth(Context context) {
        super(context);
    }

    public LinearLayoutMaxWidth(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoomPublicChatMaxWidth(int maxWidth) {
        roomPublicChatMaxWidth = maxWidth;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Even under an EXACTLY parent spec the width cannot pass the cap; a setter value applies
        // at the next measure, since the setter does not request layout.
        super.onMeasure(MeasureSpec.makeMeasureSpec(roomPublicChatMaxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
