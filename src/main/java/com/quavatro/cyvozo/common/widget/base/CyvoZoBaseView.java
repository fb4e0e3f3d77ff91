/*
 * Page view that hosts a layout inflated into itself. Construction sets a default ViewParam, makes
 * the view clickable and may hide the navigation bar. A PageManager made by createPageManager
 * reports back through a callback that sets pageShown, and the onPrepare, onShow, onResume2 and
 * onDestroy hooks are empty for subclasses to fill.
 */
package com.quavatro.cyvozo.common.widget.base;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.common.util.NavigationBarUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.mechanism.PageManager;

/**
 * Base page view hosted in an activity. CyvoZoBaseActivity calls onPause, onResume2 and onDestroy
 * on it through currentView.
 */
public class CyvoZoBaseView extends FrameLayout {
	
	/**
	 * Set to a fresh ViewParam during construction, so it is non-null until setViewParam is passed
	 * null.
	 */
	protected ViewParam viewParam;
	
	protected PageManager pageManager;
	protected String     pageName = "";
	/**
	 * Set by markShown, directly or through the PageManager callback; never cleared in this class.
	 */
	public boolean       pageShown;
	protected boolean    active   = false;
	protected String     tag      = "";
	
	protected LayoutInflater inflater;
	
	
    @SuppressLint("NewApi")
    public CyvoZoBaseView(Context context) {
        super(context);
        init();
    }
      
    public CyvoZoBaseView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
    }
	
    /**
     * Runs from both constructors.
     */
    private void init(){
        
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        
        // A clickable view takes touch events itself, so touches on empty areas do not reach views
        // underneath.
        this.setClickable(true);
        
        
        try {
            // Needs a navigation bar on screen and DeviceFlags.hideNavigation; any exception is
            // logged and construction goes on.
            if(NavigationBarUtils.hasNavigationBarOnScreen(getContext()) && DeviceFlags.hideNavigation){
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

	protected void setPageName(String title){
		
		this.pageName = title;
	}
	
	/**
	 * Given to the PageManager so its updates mark this page shown.
	 */
	private   ViewCallback callback = new ViewCallback() {
		@Override
		public void onUpdate() {
			markShown();
		}
	};
	
	protected PageManager createPageManager(ViewGroup contentLayout){
		// Replaces any earlier PageManager; the new one reports through this view's callback.
		this.pageManager = new PageManager(getContext(),contentLayout, callback);
		return this.pageManager;
	}
	
	
	public ViewParam getViewParam() {
		return viewParam;
	}

	public void setViewParam(ViewParam param) {
		if (this.viewParam != param){
			this.viewParam = param;
		}
	}
	
	public void onPrepare(){
		
	}
	
	protected void setContentView(int id){
		inflater = LayoutInflater.from(getContext());
		
		try {
			// Inflates the layout into this view; an OutOfMemoryError is logged and the view may
			// stay empty.
			inflater.inflate(id, this, true);
		} catch (OutOfMemoryError exception) {
		    ThrowableExtension.printStackTrace(exception);
		}		
	}
	
	public void onShow(){
		
	}
	
	public void markShown() {
		pageShown = true;
	}

	public void onResume2(){
	}
	
	/**
	 * Clears active; does nothing when it is already false.
	 */
	public void onPause(){
		if(active){
			active = false;

		}
	}
	
	public void onDestroy(){
	}
	
	@Override
      protected void onAttachedToWindow() {
          super.onAttachedToWindow();
      }


	@Override
      protected void onDetachedFromWindow() {
          super.onDetachedFromWindow();
      }
	
    private CyvoZoBaseView parentView;
    
	/**
	 * Only stored; nothing in this class reads it besides getParentView.
	 */
	public void setParentView(CyvoZoBaseView parent){
		this.parentView = parent;
	}
	
	public CyvoZoBaseView getParentView(){
		return parentView;
	}
	
}
