/*
 * Queues BarrageData and plays it across two BarrageView lanes. The lanes come from a bounded pool
 * and are stacked in a bottom-aligned vertical LinearLayout. enqueue appends to pendingList and
 * calls showNext, which gives the item at nextIndex to whichever lane is not moving. Each lane
 * reports back through onBarrageFinished, which calls showNext again. Once nextIndex has passed
 * every pending item, the list is cleared and the index is reset. destroy empties the queue and
 * then closes the pool.
 */
package com.cyvozo.gift.barrage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.barrage.pool.BoundedPool;
import com.cyvozo.gift.barrage.pool.Factory2;
import com.cyvozo.gift.barrage.pool.Releaser;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BarrageManager extends BoundedPool implements BarrageView.BarrageAnimationListener {
    public static final String TAG = BarrageManager.class.getSimpleName();
    /**
     * Items below nextIndex have already been handed to a lane; items from nextIndex on are still
     * waiting.
     */
    private List<BarrageData> pendingList = new ArrayList<>();
    private boolean enabled = true;
    private int nextIndex = 0;
    private BarrageView topBarrage;
    private BarrageView bottomBarrage;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Held softly, so fill() returns null once the container has been reclaimed.
     */
    private SoftReference<LinearLayout> containerRef;
    private final UserModel user;

    /**
     * Takes barrages from now on (enqueue drops them while disabled).
     */
    public void start() {
        enabled = true;
    }

    public void pause() {

    }

    public void destroy() {
        clearAll();
    }

    public ViewGroup fill() {
        return containerRef.get();
    }

    /**
     * Removes every pending item whose user id matches. A removal before nextIndex moves nextIndex
     * down so it still points at the same waiting item, and i-- rechecks the element that slid
     * into slot i. Example: [A,B,C] with nextIndex 2; removing A gives [B,C] with nextIndex 1,
     * which still points at C.
     */
    public void removeById(int userId) {
        if (null != pendingList && pendingList.size() > 0) {
            for (int i = 0; i < pendingList.size(); i++) {
                if (userId == pendingList.get(i).getUser().id) {
                    pendingList.remove(i);
                    if (i < nextIndex) {
                        nextIndex--;
                    }
                    i--;
                }
            }
        }
    }

    public void enqueue(BarrageData data) {
        if (enabled) {
            pendingList.add(data);
            showNext();
        }
    }

    /**
     * Acquires both lanes from the pool. bottomBarrage is added first, so it sits above topBarrage
     * in the vertical container. A null lane is never attached and never shows anything.
     */
    private void initViews() {
        topBarrage = (BarrageView) acquire();
        bottomBarrage = (BarrageView) acquire();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (null != containerRef && containerRef.get() != null) {
            LinearLayout relativeLayout = containerRef.get();
            if (null != bottomBarrage) {
                relativeLayout.addView(bottomBarrage.getViewAttachRelativeLayout(), layoutParams);
            }
            if (null != topBarrage) {
                relativeLayout.addView(topBarrage.getViewAttachRelativeLayout(), layoutParams);
            }

        }
    }

    /**
     * Builds the container before initViews, because initViews attaches the pooled lanes to it.
     */
    public BarrageManager(Context context, UserModel user, int i, Releaser releaser, Factory2 factory) {
        super(i, releaser, factory);
        this.user = user;
        LinearLayout relativeLayout = new LinearLayout(context);
        relativeLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.setGravity(Gravity.BOTTOM);
        Logger.info("BarrageManager-top:" + relativeLayout.getTop() + ";right:" + relativeLayout.getRight());
        this.containerRef = new SoftReference<>(relativeLayout);
        this.initViews();
    }

    /**
     * Uses ViewRecycler as the pool's Releaser.
     */
    public BarrageManager(Context context, UserModel user, int i, BarrageViewFactory factory) {
        this(context, user, i, new ViewRecycler(), factory);
    }

    /**
     * Tries the top lane and then the bottom lane; each one takes an item only if it is idle.
     * Trace with both lanes idle: enqueue(a) puts a on top (nextIndex 1), and enqueue(b) puts b on
     * bottom (2). enqueue(c) then waits (size 3, index 2). When top finishes, it shows c (index
     * 3). When bottom finishes, showNext finds 3 == 3 and clears the list.
     */
    private void showNext() {
        if (nextIndex < pendingList.size()) {
            showTopBarrage();
            showBottomBarrage();
        } else {
            releaseAll();
        }
    }

    public void releaseAll() {
        nextIndex = 0;
        if (null != pendingList) {
            pendingList.clear();
        }
    }

    private void showTopBarrage() {
        if (topBarrage != null && !topBarrage.isMoving() && nextIndex < pendingList.size()) {
            topBarrage.getViewAttachRelativeLayout().setVisibility(View.VISIBLE);
            // Must come before bindData, which reads the distance right away to compute the
            // duration and the start offset.
            topBarrage.setDistance(0);
            topBarrage.bindData(pendingList.get(nextIndex++), user);
            // Registers the manager only once, so onBarrageFinished can pull the next item.
            if (null == topBarrage.getBarrageAnimationListener()) {
                topBarrage.setListener(this);
            }
        }
    }

    private void showBottomBarrage() {
        if (bottomBarrage != null && !bottomBarrage.isMoving() && nextIndex < pendingList.size()) {
            bottomBarrage.getViewAttachRelativeLayout().setVisibility(View.VISIBLE);
            // The bottom lane starts 40dp further right. At density 3 that is 120px, which adds
            // 120*1000/200 = 600 ms to its run.
            bottomBarrage.setDistance(BarrageManager.dpToPx(ResourceUtils.getContext(), 40));
            bottomBarrage.bindData(pendingList.get(nextIndex++), user);
            if (null == bottomBarrage.getBarrageAnimationListener()) {
                bottomBarrage.setListener(this);
            }
        }
    }

    /**
     * Empties the queue before closing the pool.
     */
    private void clearAll() {
        this.releaseAll();
        super.close();
    }


    /**
     * Rounds to the nearest pixel. Example: 3dp at density 2.75 gives (int)(8.25 + 0.5) = 8.
     */
    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * An empty or null url shows a bundled fallback image and clears the view's tag. Otherwise the
     * url is resized to 72x72 and loaded with the default cache.
     */
    public static void loadAvatar(SimpleDraweeView avatarView, String url) {
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/2130837778"));
            avatarView.setTag(null);
        } else {
            url = ImageUrlUtils.getResizedUrl(url, 72, 72);
            ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Called after a lane has already marked itself idle, so showNext can hand that lane the next
     * item at once.
     */
    @Override
    public void onBarrageFinished(BarrageView view) {
        showNext();
    }

    /**
     * Acts as the pool's Releaser: it drops the manager listener and the bound data, so a released
     * view holds neither.
     */
    private static class ViewRecycler implements Releaser {

        @Override
        public void release(Object item) {
            BarrageView view = (BarrageView) item;
            view.setListener(null);
            view.clearData();


        }
    }
}
