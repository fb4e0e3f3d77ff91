/*
 * Inflates a fixed layout as a linear custom view for a chat gift reminder; initView binds
 * nothing, so the view only shows static layout content.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

public class IMChatGiftRemindCenterView extends CustomBaseViewLinear {
    public IMChatGiftRemindCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ah;
    }

    @Override
    protected void initView() {

    }
}
