package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list; subclasses make their holders in {@link #onCreateHolder}
 * and by default each holder is bound to {@link #getItem} of its position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = context != null ? LayoutInflater.from(context) : null;
    }

    public abstract BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRecycleViewHolder) holder).bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** The item at the position, or null outside the list. */
    public Object getItem(int position) {
        return dataList != null && position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public List<T> getData() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getItems() {
        return dataList;
    }

    public void setItems(List<T> items) {
        this.dataList = items;
    }

    /** The item at the position, as the holders get it. */
    public Object getItemObject(int position) {
        return getItem(position);
    }

    /** Appends the item and shows it. */
    public void addItem(T item) {
        addItem(item, dataList.size());
    }

    /** Inserts the item at the position and shows it. */
    public void addItem(T item, int position) {
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    /** Appends the items after the current ones and shows them. */
    public void addData(List<T> items) {
        int start = dataList.size();
        dataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Empties the list and redraws. */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }
}
