/*
 * Activity that shows one CyvoZoBaseView page inside a swipe-back layout. onCreate sets the
 * layout, makes the whole screen width a swipe edge, lets the subclass build its page in initPage,
 * sets the window background and plays the enter animation. openPage creates a page through
 * ViewFactory, makes it currentView, adds it full size to the container and marks it shown. finish
 * plays the matching exit animation.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

/**
 * Activity hosting a single CyvoZoBaseView in R.id.d6, with swipe-back and enter/exit animations.
 */
public abstract class OnePageSwipebackActivity extends SwipeBackActivity implements SwipeBackLayout.OnSwipeBackListener{

    private SwipeBackLayout swipeLayout;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Must come before getSwipeBackLayout and getContainerView, which look up views from this
        // layout.
        setContentView(R.layout.bs);
        swipeLayout = getSwipeBackLayout();
        swipeLayout.setEdgeTrackingEnabled(1);
        swipeLayout.addSwipeListener(this);

        // Using the screen width as edge size lets a swipe start anywhere across the screen.
        int edgeSize = StatusBarUtils.getScreenWidth(this);
        swipeLayout.setEdgeSize(edgeSize);
        
        // Subclasses build their page here, typically through openPage, before the background is
        // set.
        initPage();
        
        getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, getBackgroundColorRes())));
        
        applyEnterAnimation();
    }
    
    protected int getBackgroundColorRes(){
        // Subclasses can override this to change the window background color.
        return R.color.d_;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Tracking is set again on every resume, not only in onCreate.
        swipeLayout.setEdgeTrackingEnabled(1);
    }
    
    @Override
    protected void onDestroy() {        
        super.onDestroy();
    }

    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.a8, R.anim.t);
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.t, R.anim.a9);
    }
     
    protected abstract void initPage();
    
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish to replace the default close animation.
        applyExitAnimation();
    }

    @Override
    public void onScrollStateChange(int id, float theDistance) {
    }

    @Override
    public void onEdgeTouch(int id) {
    }

    @Override
    public void onScrollOverThreshold() {
    }
    
    protected ViewGroup getContainerView(){
        return (ViewGroup) findViewById(R.id.d6);
    }
    
    protected void openPage(Class<?> clazz, ViewParam vp) {
        if (clazz != null) {
            CyvoZoBaseView theView = ViewFactory.createView(this, clazz, vp);
            // currentView is assigned even when creation returns null, so lifecycle calls go to
            // the last created page.
            currentView = theView;
            if (theView != null) {
                getContainerView().addView(theView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Marked shown and given onShow only after it is added to the container.
                theView.markShown();
                theView.onShow();
            }
        }
    }
    
}
