package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.entity.IssueMediaItem;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GalleryAdapter$ImageHolder$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final GalleryAdapter.ImageHolder this$1;
    final IssueMediaItem val$item;
    final int val$position;

    GalleryAdapter$ImageHolder$1(GalleryAdapter.ImageHolder this$1, IssueMediaItem item, int position) {
        this.this$1 = this$1;
        this.val$item = item;
        this.val$position = position;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GalleryAdapter.java", GalleryAdapter$ImageHolder$1.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.adapter.GalleryAdapter$ImageHolder$1", "android.view.View", "v", "", "void"), 185);
    }

    static {
        ajc$preClinit();
    }

    // Click body, run through the visitor aspect's around advice: toggles selection or warns at the limit
    static final void onClick_aroundBody0(GalleryAdapter$ImageHolder$1 clickListener, View v, JoinPoint joinPoint) {
        GalleryAdapter adapter = clickListener.this$1.getAdapter();
        IssueMediaItem item = clickListener.val$item;
        if (!ClickUtils.isFastDoubleClick(v)) {
            // At the cap, unselected items are disabled, so clicks on them only reach the toast
            // branch.
            if (!item.disable) {
                boolean change = !item.isSelected;
                item.isSelected = change;
                if (change) {
                    adapter.selectedItems.add(item);
                    int size = adapter.selectedItems.size();
                    // Reaching the cap must mask every other item, so the whole list is redrawn;
                    // otherwise only this row changes.
                    if (size == adapter.maxSelectCount || size == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(clickListener.val$position);
                    }
                } else {
                    int size2 = adapter.selectedItems.size();
                    // Removing an item that is not last renumbers those after it, and leaving the
                    // cap unmasks others; both need a full redraw. Only dropping the last-picked
                    // item below the cap touches just this row.
                    if (adapter.selectedItems.indexOf(item) != size2 - 1 || size2 == adapter.maxSelectCount || size2 == 1) {
                        adapter.selectedItems.remove(item);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.selectedItems.remove(item);
                        // Uses the position captured at bind time, not the current adapter
                        // position.
                        adapter.notifyItemChanged(clickListener.val$position);
                    }
                }
                if (adapter.listener != null) {
                    // Reported after every toggle, including deselection down to zero.
                    adapter.listener.onCountChanged(adapter.selectedItems.size());
                }
            } else if (adapter.maxSelectCount == adapter.selectedItems.size()) {
                // The toast is formatted with the current cap, e.g. 6 when 3 were chosen earlier.
                ToastHelper.show(ResourceUtils.getString(R.string.o4, Integer.valueOf(adapter.maxSelectCount)));
            }
        }
    }

    public void onClick(View v) {
        JoinPoint jpGalleryImageHolderClick = Factory.makeJP(ajc$tjp_0, this, this, v);
        GalleryImageHolderClickClosure galleryImageHolderClickClosure = new GalleryImageHolderClickClosure(new Object[]{this, v, jpGalleryImageHolderClick});
        RoomVisitorAspect.getInstance().aroundClick(galleryImageHolderClickClosure.linkClosureAndJoinPoint(69648));
    }
}
