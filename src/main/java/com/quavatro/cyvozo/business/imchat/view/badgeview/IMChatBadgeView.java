/*
 * A text view that paints a count badge over its own content through a BadgeDelegate, forwarding
 * its size changes and canvas to it. setTargetView moves the view on top of another view. It
 * either reuses the target's FrameLayout parent, or wraps the target in a new FrameLayout that
 * takes the target's place, so the badge overlays the target's area.
 */
package com.quavatro.cyvozo.business.imchat.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class IMChatBadgeView extends AppCompatTextView {
    BadgeDelegate badge;

    public IMChatBadgeView(Context context) {
        this(context, null);
    }

    public IMChatBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IMChatBadgeView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate reads the same XML attributes this view was inflated with and invalidates
        // this view when its count changes.
        badge = new BadgeDelegate(this, context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives the delegate the new width as the badge's right edge.
        badge.onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after the text, so it appears on top of it.
        badge.draw(canvas);
    }

    /**
     * Set the badge count.
     */
    public BadgeDelegate setCount(int count) {
        return badge.setCount(count);
    }

    /**
     * Set the target view which to add the badge on the top of.
     */
    public void setTargetView(View target) {
        // Detaches from any current parent first because a view can have only one parent; with a
        // null target the view is just removed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target != null) {
            // When the parent is already a FrameLayout, the badge is added last so it draws above
            // the target; a target with no parent gets no badge.
            if (target.getParent() instanceof FrameLayout) {
                ((FrameLayout) target.getParent()).addView(this);
            } else if (target.getParent() instanceof ViewGroup) {
                ViewGroup parentContainer = (ViewGroup) target.getParent();
                // Remembering the index lets the wrapper take the target's exact position among
                // its siblings.
                int groupIndex = parentContainer.indexOfChild(target);
                parentContainer.removeView(target);
                FrameLayout badgeContainer = new FrameLayout(getContext());
                // The wrapper takes over the target's layout params so it fills the same space,
                // and the target then fills the wrapper.
                ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
                badgeContainer.setLayoutParams(parentLayoutParams);
                target.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                parentContainer.addView(badgeContainer, groupIndex,
                        parentLayoutParams);
                badgeContainer.addView(target);
                // Added after the target so it draws above it; matching the parent makes
                // onSizeChanged report the wrapper's width, which puts the badge at its right
                // edge.
                badgeContainer.addView(this, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
