/*
 * Activity that attaches a SwipeBackHelper in onCreate and onPostCreate, and falls back to the
 * helper for view lookups. The helper exists only after onCreate, so swipe-back calls made earlier
 * fail.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackUtils;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.swipelayout.helper.SwipeBackHelper;

public class SwipeBackActivity extends CyvoZoBaseActivity {

    private SwipeBackHelper mHelper;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Created after super.onCreate, so the base activity's setup runs first.
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState); 
        // onPostCreate runs after onCreate, so mHelper is already set here.
        mHelper.onPostCreate();
    }
    
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Looks in the helper only when the window has no such view and the helper exists.
        if (v==null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }
    
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate; mHelper is null before that.
        return mHelper.getSwipeBackLayout();
    }
    
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    
    /**
     * Scroll out contentView and finish the activity
     */
    public void scrollToFinishActivity() {
        // Makes the window translucent first so the activity below shows while the content scrolls
        // away.
        SwipeBackUtils.convertToTranslucent(this);
        getSwipeBackLayout().scrollToFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
