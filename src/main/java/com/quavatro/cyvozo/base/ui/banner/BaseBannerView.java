package com.quavatro.cyvozo.base.ui.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import java.util.List;

/**
 * A banner: {@link #getLayoutId()} over a pager {@link #getReallyHeight()} px high that shows the
 * adapter from {@link #createAdapter()}. With more than one item it turns to the next page every
 * few seconds while shown and not dragged. Clicks on a page go to {@link #onItemClick} with the
 * item's real index.
 */
public abstract class BaseBannerView<T> extends FrameLayout {

    private static final long AUTO_PLAY_MS = 4000;

    protected InkeViewPager viewPager;
    protected BannerBasePagerAdapter<T> pagerAdapter;
    private boolean dragging;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (!dragging && pagerAdapter != null && pagerAdapter.getData().size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public BaseBannerView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        viewPager = new InkeViewPager(context);
        addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, getReallyHeight()));
        pagerAdapter = createAdapter();
        pagerAdapter.setOnItemClickListener(new BannerBasePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseBannerView.this.onItemClick(view, position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseBannerView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    protected abstract int getLayoutId();

    /** The pager's height in px. */
    protected abstract int getReallyHeight();

    protected abstract BannerBasePagerAdapter createAdapter();

    /** A click on the page of the item at position (its index in the data). */
    public abstract void onItemClick(View view, int position);

    /** The pager turned to the adapter position. */
    public void onPageSelected(int position) {
        // a turn by hand restarts the wait for the next automatic one
        removeCallbacks(autoPlay);
        if (getWindowToken() != null) {
            postDelayed(autoPlay, AUTO_PLAY_MS);
        }
    }

    /** Shows the items, starting at the first one, in the middle of the loop so both ways can be swiped. */
    public void setData(List<T> data) {
        pagerAdapter.setData(data);
        int size = pagerAdapter.getData().size();
        viewPager.setCurrentItem(size > 1 ? size * (BannerBasePagerAdapter.LOOPS / 2) : 0, false);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.DisallowInterceptListener listener) {
        viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, AUTO_PLAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
