/*
 * A tab-bar button that inflates an icon, a label and a red-dot badge into itself. Setters and
 * badge calls do nothing when the matching child is missing.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.BadgeView;

/**
 * 主页的Tab按钮
 *
 */
public class TabButton extends RelativeLayout {

    private ImageView tabIcon;
    private TextView tabText;
    private BadgeView badgeView;

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * This constructor skips initView, so the icon, text and badge stay null. The null checks then
     * turn setTabBarIcon, setTabText and the badge methods into no-ops, and the getters return
     * null.
     */
    public TabButton(final Context context) {
        super(context);
    }

    public TabButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.e1, this);
        tabIcon = (ImageView)view.findViewById(R.id.tq);
        tabText = (TextView)view.findViewById(R.id.tp);

        badgeView = (BadgeView)view.findViewById(R.id.tr);
        // The badge starts hidden, so it appears only after setBadgeShown(true) or showBadge.
        badgeView.hide();
    }

    public ImageView getMainTabBarIcon() {
        return tabIcon;
    }

    public TextView getMainTabBarTv() {
        return tabText;
    }


    /**
     * 是否显示红点
     */
    public void setBadgeShown(boolean isShowRedDot) {
        if (isShowRedDot) {
            showBadge();
        } else {
            hideBadge();
        }
    }

    /**
     * 隐藏红点按钮
     */
    public void hideBadge() {
        // Hiding and showing act only when the badge's state differs, so repeated calls do
        // nothing.
        if (badgeView != null && badgeView.isShown()) {
            badgeView.hide();
        }
    }

    /**
     * 显示红点按钮
     */
    public void showBadge() {
        if (badgeView != null && !isBadgeShown()) {
            badgeView.show();
        }
    }

    /**
     * 返回是否显示红点按钮
     *
     * @return true 显示 false 隐藏
     */
    public boolean isBadgeShown() {
        return badgeView != null && badgeView.isShown();
    }


    /**
     * 设置tab栏按钮图标
     */
    public void setTabBarIcon(Drawable drawable) {
        // A null drawable is ignored and leaves the current icon in place, while setTabText passes
        // any text through, null included.
        if (drawable != null && tabIcon != null) {
            tabIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 设置tab栏按钮文本
     */
    public void setTabText(String text) {
        if (tabText != null) {
            tabText.setText(text);
        }
    }
}
