package com.quavatro.cyvozo.base.ui.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping banner pager: with more than one item the pages repeat the items over and over, so
 * the banner can be swiped either way without end; each adapter position maps to its real item
 * through {@link #getRealPosition}. Each page is a {@link BannerHolder} from {@link #createHolder}.
 */
public abstract class BannerBasePagerAdapter<T> extends PagerAdapter {

    /** How many times the items repeat when they loop. */
    static final int LOOPS = 1000;

    protected int itemWidth;
    protected int itemHeight;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /** position is the real index of the clicked item. */
        void onItemClick(View view, int position);
    }

    public BannerBasePagerAdapter(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    protected abstract BannerHolder<T> createHolder();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The index in the items of the adapter position. */
    public int getRealPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    /** The item shown at the adapter position, or null when there are none. */
    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(getRealPosition(position));
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? data.size() * LOOPS : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = getRealPosition(position);
        BannerHolder<T> holder = createHolder();
        holder.bindData(getItem(position), realPosition);
        View view = holder.rootView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, realPosition);
                }
            }
        });
        container.addView(view);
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
        // pages are rebuilt when the items change
        return POSITION_NONE;
    }

    /**
     * One banner page: inflates {@link #getLayoutId()} and finds its views in {@link #initView} when
     * made; subclasses size them to the width and height given.
     */
    public abstract static class BannerHolder<T> {
        protected View rootView;

        public BannerHolder(LayoutInflater inflater, int width, int height) {
            rootView = inflater.inflate(getLayoutId(), null, false);
            initView(rootView);
        }

        protected abstract int getLayoutId();

        protected abstract void initView(View view);

        public abstract void bindData(T data, int position);
    }
}
