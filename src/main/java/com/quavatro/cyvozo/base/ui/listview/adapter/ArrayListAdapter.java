package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list. Each row view carries its {@link ViewHolder}, made by
 * {@link #createViewHolder} (by default from the holder class given to the constructor), and
 * is filled by {@link ViewHolder#bindData}.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context context;
    private Class<?> holderClass;
    private List<T> data = new ArrayList<>();

    public ArrayListAdapter(Context context) {
        this.context = context;
    }

    /** Rows are made from the holder class (a constructor taking a LayoutInflater). */
    public ArrayListAdapter(Class<?> holderClass) {
        this.holderClass = holderClass;
    }

    protected ViewHolder<T> createViewHolder(int viewType, LayoutInflater inflater) {
        if (holderClass == null) {
            throw new IllegalStateException("no holder for view type " + viewType);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(LayoutInflater.class);
            constructor.setAccessible(true);
            @SuppressWarnings("unchecked")
            ViewHolder<T> holder = (ViewHolder<T>) constructor.newInstance(inflater);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + holderClass, e);
        }
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = createViewHolder(getItemViewType(position), LayoutInflater.from(parent.getContext()));
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder<T>) convertView.getTag();
        }
        holder.bindData(getItem(position), position);
        return convertView;
    }

    /** A row: inflates {@link #getLayoutId()} when made and shows one item at a time. */
    public abstract static class ViewHolder<T> {
        protected final View mRoot;

        public ViewHolder(LayoutInflater inflater) {
            this.mRoot = inflater.inflate(getLayoutId(), null, false);
        }

        public abstract int getLayoutId();

        public abstract void bindData(T item, int position);

        public View getView() {
            return mRoot;
        }

        public Context getContext() {
            return mRoot.getContext();
        }

        public View findView(int id) {
            return mRoot.findViewById(id);
        }
    }

    /** A row holder for subclasses that only lay out and fill one view. */
    public abstract static class BaseViewHolder<T> extends ViewHolder<T> {
        public BaseViewHolder(LayoutInflater inflater) {
            super(inflater);
        }
    }
}
