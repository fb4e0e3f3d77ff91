/*
 * Holds an H5 dialog's settings on top of the url and title inherited from InKeH5Params; fields
 * start at Java defaults (0, false, null) except gravity. InKeH5ServiceImpl reads isDelayShow to
 * decide whether to show the dialog at once.
 */
package com.quavatro.cyvozo.h5container.api;

import android.view.Gravity;

/**
 * Parameters of an H5 dialog (InKeH5Dialog): size in px (0 = full screen), gravity, corners and buttons.
 */
public class InKeH5DialogParams extends InKeH5Params {
    /**
     * Every field is a primitive or String, which keeps the class serializable like its parent; a
     * field of a non-serializable type would make serializing it fail.
     */
    private int width;
    private int height;
    /**
     * Defaults to Gravity.CENTER, so params that never call setGravity place the dialog centred.
     */
    private int gravity = Gravity.CENTER;
    private boolean allCorner;
    private boolean showCloseBtn;
    private boolean showFullCloseBtn;
    private boolean showTitleBar;
    private boolean hqClose;
    private boolean canceledOnTouchOutside;
    /**
     * Read by InKeH5ServiceImpl.showInKeH5Dialog: when true it returns the dialog without calling
     * show().
     */
    private boolean delayShow;
    private String rightTip;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isAllCorner() {
        return allCorner;
    }

    public void setAllCorner(boolean allCorner) {
        this.allCorner = allCorner;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public boolean isShowFullCloseBtn() {
        return showFullCloseBtn;
    }

    public void setShowFullCloseBtn(boolean showFullCloseBtn) {
        this.showFullCloseBtn = showFullCloseBtn;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isHqClosw() {
        return hqClose;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** When set, the dialog shows itself once its page has finished loading. */
    public boolean isDelayShow() {
        return delayShow;
    }

    public String getRightTip() {
        return rightTip;
    }
}
