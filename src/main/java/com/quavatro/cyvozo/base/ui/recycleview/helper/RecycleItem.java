package com.quavatro.cyvozo.base.ui.recycleview.helper;

/** One row of a mixed list: its view type and the data it shows. */
public class RecycleItem<T> {

    public int type;
    public T data;

    public RecycleItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getViewType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
