/*
 * Base pager adapter that pages endlessly through its items whenever it holds more than one.
 * Subclasses supply view holders. instantiateItem creates a fresh holder for each page, binds the
 * item at the wrapped position, attaches a click listener if one is set, and caches the page view
 * by raw pager position until destroyItem removes it. setData replaces the list, and because every
 * page reports POSITION_NONE the pager rebuilds all pages.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ImageBannerBasePagerAdapter<T> extends PagerAdapter {

    private static final String TAG = ImageBannerBasePagerAdapter.class.getSimpleName();
    /**
     * Keyed by raw pager position, not by wrapped item index.
     */
    private HashMap<Integer, View> viewCache = new LinkedHashMap<>();

    private ArrayList<T> items;

    public interface OnImageItemClickListener {
        public void onItemClick(View v, int position);
    }

    OnImageItemClickListener onItemClickListener;

    protected int itemWidth;
    protected int itemHeight;

    public ImageBannerBasePagerAdapter(int w, int h) {
        // getInitialCapacity is called from this constructor, before subclass fields are
        // initialised, so overrides must not depend on them.
        items = new ArrayList<>(getInitialCapacity());
        itemWidth = w;
        itemHeight = h;
    }

    public void setOnItemClickListener(OnImageItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    public int getCount() {
        int count = items.size();
        // more than one item: page endlessly, positions are wrapped by getRealPosition
        if (count > 1) {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    protected abstract ViewHolder2<T> createViewHolder();

    public static abstract class ViewHolder2<T> {

        protected int width;
        protected int height;

        protected View itemView;

        /**
         * getLayoutId and bindViews run here, before the subclass constructor body and field
         * initialisers. Any exception is printed and swallowed, which can leave itemView null and
         * width and height at zero.
         */
        public ViewHolder2(LayoutInflater inflater, int w, int h) {
            try {
                itemView = inflater.inflate(getLayoutId(), null);
                if (itemView != null) {
                    bindViews(itemView);
                }
                width = w;
                height = h;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected abstract int getLayoutId();

        protected abstract void bindViews(View root);

        public View getItemView() {
            return itemView;
        }

        public abstract void bindItem(T t, int position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        viewCache.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as stale on notifyDataSetChanged, so all pages are
        // destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder2<T> holder = createViewHolder();
        View view = holder.getItemView();
        final int realPosition = getRealPosition(position);
        if (view != null) {
            // The listener must be set before a page is created; pages created earlier get no
            // click handler.
            if (onItemClickListener != null) {
                view.setOnClickListener(new BannerItemClickListener(this,realPosition));
            }
        }
        // The holder receives the raw pager position, while the item is taken from the wrapped
        // index.
        holder.bindItem(items.get(realPosition), position);

        viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    public View getCachedView(int position) {
        return viewCache.get(position);
    }

    /**
     * Maps a raw pager position onto the list. With 3 items, position 7 gives 1, and position -1
     * gives -1, which is corrected to 2. The list must be non-empty, because the modulo throws
     * ArithmeticException when the size is 0.
     */
    public int getRealPosition(int position) {
        int realPosition = position % items.size();
        if (realPosition < 0) {
            realPosition += items.size();
        }
        return realPosition;
    }



    public void setData(List<T> list) {
        this.items.clear();
        // Null or empty input leaves the adapter empty.
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }


    protected int getInitialCapacity() {
        return 5;
    }
}
