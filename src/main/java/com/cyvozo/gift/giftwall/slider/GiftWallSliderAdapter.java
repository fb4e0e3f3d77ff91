/*
 * Pager adapter that builds one GiftWallPageView per page of gifts, tags it with its position and
 * fills it with that page's list. getItemPosition reports the page equal to currentPage as
 * POSITION_NONE, so notifyDataSetChanged rebuilds that page while the other pages stay in place.
 */
package com.cyvozo.gift.giftwall.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.helper.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.GiftWallPageView;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.List;

public class GiftWallSliderAdapter extends PagerAdapter {
    private Context context;
    private List<List<GiftModel>> pages;
    private GiftSelectListener listener;
    private GiftWallConfig sliderConfig;

    /**
     * Set only from the constructor; nothing here updates it later.
     */
    private int currentPage = 0;

    public GiftWallSliderAdapter(Context context, GiftWallConfig sliderConfig, GiftSelectListener listener, int selPage) {
        this.context = context;
        this.sliderConfig = sliderConfig;
        this.listener = listener;
        currentPage = selPage;
    }

    @Override
    public int getCount() {
        // Zero until setPages gives a non-empty list, so the pager asks for no items before then.
        return CollectionUtils.isEmpty(pages) ? 0 : pages.size();
    }

    public void setPages(List<List<GiftModel>> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GiftWallPageView view = new GiftWallPageView(context, sliderConfig, listener);
        // The integer position tag is what the container searches with findViewWithTag and what
        // getItemPosition compares.
        view.setTag(position);
        container.addView(view);
        view.setData(pages.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with currentPage 0, the page tagged 0 is rebuilt on notifyDataSetChanged, while
        // the page tagged 1 is kept.
        if (currentPage == (int) ((View) object).getTag()) {
            return POSITION_NONE;//防止刷新页面时 ViewPager 的缓存导致视图没有被更新
        } else {
            return POSITION_UNCHANGED;
        }
    }

}
