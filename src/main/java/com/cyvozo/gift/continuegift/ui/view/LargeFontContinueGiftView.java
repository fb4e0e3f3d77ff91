/*
 * A ContinueGiftView variant whose only change is the layout resource returned by getLayoutId;
 * both constructors and initViews pass straight to the parent, so all other behaviour comes from
 * ContinueGiftView.
 */
package com.cyvozo.gift.continuegift.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvozo.gift.continuegift.ContinueGiftConfig;
import com.cyvozo.gift.continuegift.ContinueGiftView;
import com.cyvozo.lite.R;

public class LargeFontContinueGiftView extends ContinueGiftView {

    public LargeFontContinueGiftView(Context context, ContinueGiftConfig continueGiftConfig) {
        super(context, continueGiftConfig);
    }

    public LargeFontContinueGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d_;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
