/*
 * Paged gift grid: a view pager with an indicator that splits a flat gift list into pages by area
 * and reports page changes to a GiftSelectListener. The Builder fills a GiftWallConfig and derives
 * item sizes; the constructor inflates the layout, sizes the pager and installs a
 * GiftWallSliderAdapter. refreshData regroups the gifts and updates the indicator and pager, and
 * it passes the pages to the adapter only when the page count changes. It then redraws the current
 * page view directly. onPageSelected keeps the indicator and currentPage in step, redraws the
 * selected page and tells the listener GONE or VISIBLE depending on the first gift's h5 banner
 * URL.
 */
package com.cyvozo.gift.giftwall.slider;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.helper.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.GiftWallPageView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftWallSliderContainer extends RelativeLayout implements ViewPager.OnPageChangeListener {

    protected InkeViewPager viewPager;
    protected SlidingIndicator indicator;
    protected GiftSelectListener listener;
    protected Context context;
    protected GiftWallSliderAdapter adapter;
    protected GiftWallConfig config;
    private List<List<GiftModel>> pages;
    protected int currentPage = 0;
    /**
     * Stays -1 until a grouping finds the default gift id; otherwise it keeps its previous value
     * across refreshes.
     */
    private int defaultSelectedPage = -1;

    /**
     * Page count from the previous refresh, compared with the new count to decide whether the
     * adapter receives the new pages.
     */
    private int pageCount;

    private GiftWallSliderContainer(Context context, GiftWallConfig config, GiftSelectListener listener) {
        super(context);
        this.context = context;
        this.config = config;
        this.listener = listener;
        inflateLayout();
        initViews();
    }

    private void initViews() {
        // A color resource id of 0 or below falls back to R.color.bw.
        setBackgroundResource(config.backgroundColor <= 0 ? R.color.bw : config.backgroundColor);

        viewPager = (InkeViewPager) findViewById(R.id.t1);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = config.height;
        viewPager.setLayoutParams(params);
        viewPager.addOnPageChangeListener(this);

        indicator = (SlidingIndicator) findViewById(R.id.ww);
        setupAdapter();
    }

    protected void setupAdapter() {
        // The adapter receives currentPage as it is at construction, which is 0 here.
        adapter = new GiftWallSliderAdapter(context, config, listener, currentPage);
        viewPager.setAdapter(adapter);
        StateListDrawable drawable = new StateListDrawable();
        // An empty state set matches every state, so the indicator shows the same image whatever
        // its state.
        drawable.addState(new int[]{}, getResources().getDrawable(config.indicatorRes));
        indicator.setIndicatorDrawable(drawable);
    }

    public void refreshData(List<GiftModel> giftList, int defaultGiftId) {
        // groupGifts returns null for an empty list, in which case the indicator, pager and
        // adapter are left as they were.
        pages = groupGifts(giftList, defaultGiftId);
        if (!CollectionUtils.isEmpty(pages)) {
            int newPageCount = pages.size();
            // A single page hides the indicator.
            indicator.setVisibility(newPageCount <= 1 ? View.GONE : View.VISIBLE);
            indicator.setCount(newPageCount);
            viewPager.setCurrentItem(currentPage);
            indicator.setCurrentItem(currentPage);

            // When the count is unchanged, the adapter keeps its previous page lists and only the
            // current page view is redrawn below.
            if (pageCount != newPageCount) {//有变化才去刷新
                adapter.setPages(pages);
                adapter.notifyDataSetChanged();
            }
            pageCount = newPageCount;
            /**
             * 纯粹为了解决adapter.notifyDataSetChanged在CurrentItem未改变的时候，不会刷新子view的
             */
            View v = viewPager.findViewWithTag(currentPage);
            if (null != v) {//刷新显示数据
                ((GiftWallPageView) v).setData(pages.get(currentPage));
            }

            Logger.log("refreshData currentCountPage=%s,  countPage=%s", pageCount, newPageCount);
        }
    }

    public void selectPage(int i) {
        // Indices outside 0 to count-1 are ignored.
        if (i >= 0 && adapter != null && i < adapter.getCount() && viewPager != null) {
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * Returns 0 both when there is one page and when there are none.
     */
    public int getLastPage() {
        if (adapter != null && adapter.getCount() > 0) {
            return adapter.getCount() - 1;
        }
        return 0;
    }

    public int getDefaultSelectedPage() {
        return defaultSelectedPage;
    }

    // 按礼物所占面积分页，一页的面积总和不超过 1
    private List<List<GiftModel>> groupGifts(List<GiftModel> gifts, int defaultGiftId) {
        // Areas are products of widthRate and heightRate.
        if (CollectionUtils.isEmpty(gifts)) return null;

        List<List<GiftModel>> pages = new ArrayList<>();
        List<GiftModel> nowPage = null;
        double restRate = 0;
        int i = 0;
        while (i < gifts.size()) {
            GiftModel gift = gifts.get(i);
            // Null entries are skipped and take no space.
            if (null == gift) {
                ++i;
                continue;
            }
            double rate = gift.widthRate * gift.heightRate;
            // Example: rates 0.5, 0.25 and 0.5 put the first two on one page (total 0.75); the
            // third starts a new page because 1 - 0.75 < 0.5. A gift with zero area at an empty
            // page keeps restRate at 0, so the next gift opens another page.
            if (restRate == 0 || 1.0 - restRate < rate) {
                nowPage = new ArrayList<>();
                pages.add(nowPage);
                restRate = 0;
            }
            nowPage.add(gift);
            restRate += rate;
            // If the id occurs more than once, the last match decides the page.
            if (gift.id == defaultGiftId && pages.size() > 0) {
                defaultSelectedPage = pages.size() - 1;
            }
            ++i;
        }
        return pages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentItem(position);
        currentPage = position;

        if (!CollectionUtils.isEmpty(pages)) {
            // The selected position indexes pages directly, so it must be below pages.size().
            List<GiftModel> curPage = pages.get(position);
            final GiftWallPageView view = (GiftWallPageView) viewPager.findViewWithTag(position);
            if (null != view) {
                view.setData(curPage);
            }

            // GONE is reported only when the first gift has a non-empty h5 banner URL; an empty
            // page or a missing URL reports VISIBLE.
            if (!CollectionUtils.isEmpty(curPage)) {
                GiftModel gift = curPage.get(0);
                if (null != gift && !StringUtils.isEmpty((CharSequence) gift.h5_banner_url)) {
                    listener.onPageChanged(position, View.GONE);
                } else {
                    listener.onPageChanged(position, View.VISIBLE);
                }
            } else {
                listener.onPageChanged(position, View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected int getLayoutId() {
        return R.layout.eu;
    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A layout id of -1 skips inflation.
            if (getLayoutId() != -1) {
                inflater.inflate(getLayoutId(), this, true);
            }
        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError while inflating is only printed, and construction continues into
            // initViews.
            ThrowableExtension.printStackTrace(error);
        }

    }

    /**
     * Empty hooks that GiftWallSubmoduleFactory calls on show, hide, destroy and stop.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroyView() {
    }

    public void onRecycle() {
    }

    public static final class Builder {
        private Context context;
        private GiftWallConfig config;
        private GiftSelectListener listener;

        /**
         * With a null context no config is created, so any setter or build would hit a null
         * config.
         */
        public Builder(Context context) {
            if (null != context) {
                this.context = context;
                config = new GiftWallConfig();
            }
        }

        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setBackgroundColor(@ColorRes int backgroundColor) {
            config.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 设置指示点图标
         *
         * @param indicatorRes 图标 Resource ID
         */
        public Builder setIndicatorIcon(@DrawableRes int indicatorRes) {
            config.indicatorRes = indicatorRes;
            return this;
        }

        /**
         * 设置礼物条目占位图
         *
         * @param placeHolderRes 占位图 Resource ID
         */
        public Builder setPlaceholder(@DrawableRes int placeHolderRes) {
            config.placeholderRes = placeHolderRes;
            return this;
        }

        public Builder setTopHeight(int topHeight) {
            config.topHeight = topHeight;
            return this;
        }

        public Builder setBottomHeight(int bottomHeight) {
            config.bottomHeight = bottomHeight;
            return this;
        }

        public Builder setGap(int gap) {
            config.gap = gap;
            return this;
        }

        /**
         * Passed to every page view for gift selection and receives onPageChanged calls.
         */
        public Builder setListener(GiftSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A page's cells share the pager's area less the gap on each side.
         */
        public GiftWallSliderContainer build() {
            // Example: width 720 with gap 10 gives itemWidth 700; a gap over half the width clamps
            // the result to 0.
            config.itemWidth = Math.max(config.width - 2 * config.gap, 0);
            config.itemHeight = Math.max(config.height - 2 * config.gap, 0);
            GiftWallSliderContainer container = new GiftWallSliderContainer(context, config, listener);
            // Top and bottom heights become vertical padding around the pager.
            container.setPadding(0, config.topHeight, 0, config.bottomHeight);
            return container;
        }
    }

}
