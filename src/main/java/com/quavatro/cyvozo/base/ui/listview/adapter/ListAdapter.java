package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * A ListView adapter whose rows are cells: views of the cell class given to the constructor (made
 * through its constructor taking a Context, and reused as convert views) that implement
 * {@link Cell} and show one item at a time.
 */
public class ListAdapter<T> extends ArrayListAdapter<T> {

    /** A row view of a {@link ListAdapter}. */
    public interface Cell<T> {
        /** Shows the item at the position. */
        void setData(T item, int position);
    }

    private final Class<?> cellClass;

    public ListAdapter(Class<?> cellClass) {
        super((Context) null);
        this.cellClass = cellClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = cellClass.isInstance(convertView) ? convertView : createCell(parent.getContext());
        ((Cell<T>) cell).setData(getItem(position), position);
        return cell;
    }

    private View createCell(Context context) {
        try {
            Constructor<?> constructor = cellClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return (View) constructor.newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + cellClass, e);
        }
    }
}
