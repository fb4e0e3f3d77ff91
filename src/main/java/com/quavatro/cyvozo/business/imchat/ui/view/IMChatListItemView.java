/*
 * Sets its own centred gravity and LinearLayout params of full width and 50 dp height at
 * construction, so a LinearLayout parent that adds it without params keeps that size; setmStr only
 * sets the text.
 */
package com.quavatro.cyvozo.business.imchat.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;

/** One full-width, centred choice row of a bottom list dialog. */
public class IMChatListItemView extends TextView {

    public IMChatListItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 50)));
    }

    public void setmStr(String text) {
        setText(text);
    }
}
