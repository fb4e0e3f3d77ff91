/*
 * Gives pages one entry point for red dots keyed by a rule entry. bindDot asks RedDotModelManager
 * whether the entry currently shows a dot, and sets the view to match. refreshDot and updateDot
 * mark the entry clicked and hide the view only when the manager reports a change. createDot
 * builds a RedDotView tied to a parent view in the helper's color. One shared instance, built on
 * the first getInstance call, holds that color.
 */
package com.quavatro.cyvozo.mechanism.red.dot;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModelManager;
import com.quavatro.cyvozo.mechanism.red.dot.view.RedDotView;
import com.quavatro.cyvozo.mechanism.red.dot.view.RedDotView2;

/**
 * 小红点的帮助类,<p>
 * 封装所有涉及小红点的操作,页面只作简单的调用即可
 */

public final class RedDotHelper {
    private int dotWidth, dotHeight;
    private int dotColor;

    private RedDotHelper() {
        dotWidth = dpToPx(ResourceUtils.getContext(), 7f);
        dotHeight = dpToPx(ResourceUtils.getContext(), 7f);
        dotColor = Color.parseColor("#FF506D");

    }

    /**
     * lazy initialization, thread-safe singleton
     */
    private static final class InstanceHolder {
        private static final RedDotHelper INSTANCE = new RedDotHelper();
    }

    /**
     * InstanceHolder is initialised on the first call, so the constructor runs once and needs
     * ResourceUtils.getContext() to be usable by then.
     */
    public static RedDotHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 首次页面加载时绑定该dot
     *
     * @param entry Model中规则的entry标识,全局唯一
     * @param dotView 页面中对应的dot
     */
    public void bindDot(String entry, RedDotView2 dotView) {

        // Only sets visibility. Binding never marks the entry clicked and never changes the stored
        // version.
        if (RedDotModelManager.getInstance().hasDot(entry)) {
            dotView.show();
        } else {
            dotView.setVisible(false);
        }
    }

    /**
     * 刷新相关联的小红点
     *
     * @param dotView 页面中对应的dot
     */
    public boolean refreshDot(String entry, RedDotView2 dotView) {
        // This is updateDot with reporting on, so the click may also be sent to the server when
        // the rule's clickAck is set.
        return updateDot(entry, dotView, true);
    }

    /**
     * @param entry Model中规则的entry标识,全局唯一
     * @param dotView 页面中对应的dot
     * @param sendRequest 是否向服务端上报点击
     */

    public boolean updateDot(String entry, RedDotView2 dotView, boolean sendRequest) {
        // With a null view nothing is marked and false is returned. Otherwise the view is hidden
        // only when markClicked returns true; it stays as it was when the rule isn't version-based
        // (show_dot 2) or a child still shows a dot.
        boolean ret = false;
        if (dotView != null) {
            ret = RedDotModelManager.getInstance().markClicked(entry,sendRequest);
            if (ret) {
                dotView.setVisible(false);
            }
        }
        return ret;
    }




    /**
     * The offset passes through unchanged. Position and radius are fixed for every dot this helper
     * makes.
     */
    public RedDotView2 createDot(Context context, View parent, int offset) {
        return new RedDotView(context)
                .bindTarget(parent)
                .setTextColor(Color.WHITE)
                .setAntiAlias(false)
                .setPosition(0f, 0f, true)
                .setOffset(offset)
                .setRadius(3.5f, true).setDotColor(dotColor);
    }


    /**
     * Rounds to the nearest pixel: at density 2.75, 7dp gives 19.25 + 0.5 = 19.75, which the cast
     * truncates to 19.
     */
    private int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }


}
