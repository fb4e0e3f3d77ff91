package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Delete-button click handler. Each click is routed through RoomVisitorAspect.aroundClick, which
 * decides whether handleClick runs.
 */
class IssueAdapter$MediaHolder$1
        implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final IssueAdapter.MediaHolder this$1;
    final int val$position;
    final IssueMediaItem val$item;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("IssueAdapter.java", IssueAdapter$MediaHolder$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.adapter.IssueAdapter$MediaHolder$1", "android.view.View", "v", "",
                "void"), 175);
    }

    IssueAdapter$MediaHolder$1(IssueAdapter.MediaHolder holder, int position, IssueMediaItem item) {
        this$1 = holder;
        val$position = position;
        val$item = item;
    }

    static final void handleClick(IssueAdapter$MediaHolder$1 target, View view, JoinPoint joinPoint) {
        // Rapid repeated clicks on the same view are dropped before reaching the listener.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // Reports the position as captured at bind time, together with the item.
        if (target.this$1.adapter().listener != null) {
            target.this$1.adapter().listener.onDeleteClick(target.val$position, target.val$item);
        }
    }

    @Override
    public void onClick(final View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        // The order must match MediaHolderClickClosure.run: this, view, join point.
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = view;
        args[2] = joinPoint;
        aspect.aroundClick(new MediaHolderClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
