package com.quavatro.cyvozo.business.user.account.ui.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Returns view for specified item
     *
     * @param index       the item index return view for
     * @param convertView if not null item view to be reused
     * @param parent      the parent view
     * @return the view for specified position
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns number of items
     *
     * @return number of items
     */
    int getItemsCount();

    /**
     * Returns empty view(null if no such view)
     *
     * @param convertView if not null item view to be reused
     * @param parent      the parent view
     * @return the empty view(null if no such view)
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer of the data used by this adapter.
     *
     * @param observer the observer to register.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
