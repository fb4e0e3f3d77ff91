/*
 * A FrameLayout base view that makes every instance clickable and gives it a default ViewParam
 * from either constructor. Subclasses inflate their layout straight into themselves through
 * setContentView. The view also keeps a page name, its view parameters and a link to a parent view
 * of the same type.
 */
package com.cyvozo.gift.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.common.widget.ViewParam;

public class CyvoZoBaseView extends FrameLayout {
    protected String pageName = "";
    protected ViewParam viewParam;
    protected LayoutInflater inflater;
    protected boolean initialized = false;
    @SuppressLint("NewApi")
    public CyvoZoBaseView (Context context) {
        super(context);
        init();
    }

    public CyvoZoBaseView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private CyvoZoBaseView parentView;
    private void init() {
        // Only creates a ViewParam when none is set, so getViewParam returns non-null until
        // setViewParam is given null.
        if (viewParam == null) viewParam = new ViewParam();
        setClickable(true);
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 获取界面参数
     *
     * @return 获取界面参数
     */
    public ViewParam getViewParam() {
        return this.viewParam;
    }

    /**
     * 设置界面参数
     *
     * @param param 界面参数
     */
    public void setViewParam(ViewParam param) {
        if (this.viewParam != param) {
            this.viewParam = param;
        }
    }

    /**
     * 设置当前窗口的视图
     *
     * @param layoutResID 设置窗口的视图
     */
    protected void setContentView(int layoutResID) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // view. An OutOfMemoryError during inflation is caught and printed, which leaves the view
        // without that content instead of crashing.
        inflater = LayoutInflater.from(getContext());
        try {
            inflater.inflate(layoutResID, this, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            ThrowableExtension.printStackTrace(outOfMemoryError);
        }
    }

    private ViewCallback callback = new ViewCallback() {
    };

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
    }

    public void setParentView(CyvoZoBaseView parent) {
        this.parentView = parent;
    }

    public CyvoZoBaseView getParentView() {
        return this.parentView;
    }
}
