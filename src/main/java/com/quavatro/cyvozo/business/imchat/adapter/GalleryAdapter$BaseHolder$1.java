package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GalleryAdapter$BaseHolder$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final GalleryAdapter.BaseHolder this$1;
    final IssueMediaItem val$item;

    GalleryAdapter$BaseHolder$1(GalleryAdapter.BaseHolder this$1, IssueMediaItem item) {
        this.this$1 = this$1;
        this.val$item = item;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GalleryAdapter.java", GalleryAdapter$BaseHolder$1.class);
        // Static join point describing onClick, built once in the class initializer before any
        // click.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.adapter.GalleryAdapter$BaseHolder$1", "android.view.View", "v", "", "void"), 134);
    }

    static {
        ajc$preClinit();
    }

    // Click body, run through the visitor aspect's around advice
    static final void onClick_aroundBody0(GalleryAdapter$BaseHolder$1 clickListener, View v, JoinPoint joinPoint) {
        GalleryAdapter adapter = clickListener.this$1.getAdapter();
        // Disabled items, rapid repeat taps and a missing listener all drop the click.
        if (!clickListener.val$item.disable && !ClickUtils.isFastDoubleClick(v) && adapter.listener != null) {
            // Position is read at click time, so it reflects moves since binding.
            adapter.listener.onItemClicked(clickListener.this$1.getAdapterPosition(), clickListener.val$item);
        }
    }

    public void onClick(View v) {
        // The join point and closure hand the real body to RoomVisitorAspect; it runs only when
        // the aspect's around advice proceeds.
        JoinPoint jpGalleryBaseHolderClick = Factory.makeJP(ajc$tjp_0, this, this, v);
        GalleryBaseHolderClickClosure galleryBaseHolderClickClosure = new GalleryBaseHolderClickClosure(new Object[]{this, v, jpGalleryBaseHolderClick});
        RoomVisitorAspect.getInstance().aroundClick(galleryBaseHolderClickClosure.linkClosureAndJoinPoint(69648));
    }
}
